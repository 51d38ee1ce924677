/*
 * Lets a dialog action report back to the controller; createRecognizer hands this object to each
 * dialog it builds. Each method either resets controller state or posts to the controller's
 * handler.
 */
package com.quatenia.assistant.business.recognition;

import android.os.Message;
import android.support.v4.app.b;

import com.quatenia.assistant.business.recognition.flow.PhoneDialogAction;
import com.quatenia.phone.PhoneUtils;

public class RecognitionCallback {

    final VoiceController controller;
    
    RecognitionCallback(VoiceController controller) {
        this.controller = controller;
    }
    
    /**
     * Ends the dialog: listening and speech stop and the state goes idle. A single restart (code
     * 1, grammar 0) is queued 3000 ms out, after any restart already queued is removed.
     */
    public void onFinish() {
        b.a(VoiceController.TAG, "Session -- onFinish");
        this.controller.recognizer.cancelListening();
        this.controller.speaker.stop();
        this.controller.stateMachine.setState(1);
        if (this.controller.currentRecognizer instanceof PhoneDialogAction) {
            PhoneUtils.muteRinger(this.controller.context, false);
        }
        this.controller.currentRecognizer = null;
        this.controller.handler.removeMessages(1);
        Message msg = this.controller.handler.obtainMessage(1, Integer.valueOf(0));
        this.controller.handler.sendMessageDelayed(msg, 3000L);
    }

    /**
     * The value becomes the grammar type that the handler passes to startRecognition.
     */
    public void onRecognition(int recognitionResult) {
        b.a(VoiceController.TAG, "onRecognition -- " + recognitionResult);
        this.controller.handler.obtainMessage(1, Integer.valueOf(recognitionResult)).sendToTarget();
    }

    public void onPartialResult(String partialResult) {
        // the text is spoken by the controller's handler
        this.controller.handler.obtainMessage(0, partialResult).sendToTarget();
    }
}
