/*
 * Listens for the launch broadcast that the controller registers it for. A nonzero launch state
 * blocks recognition, cancels listening, stops speech and returns the state machine to idle.
 */
package com.quatenia.assistant.business.recognition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LaunchReceiver extends BroadcastReceiver {
    private VoiceController controller;
    
    LaunchReceiver(VoiceController controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.quatenia.assisant.ACTION.LAUNCHED".equals(intent.getAction())) {
            // A missing extra reads as 0 and is ignored. After a block, only UI event 2 or 3 sets
            // recognitionAllowed again.
            if (intent.getIntExtra(
                    "com.quatenia.assisant.EXTRA.launch_state", 0) != 0) {
                this.controller.recognitionAllowed = false;
                this.controller.recognizer.cancelListening();
                this.controller.speaker.stop();
                this.controller.stateMachine.setState(1);
            }
        }
    }
}
