/*
 * Ties speech playback to the recognition loop. Playback start sets state 5 and completion
 * restarts recognition. An error returns the state to idle and then either pauses the active
 * dialog or queues a fresh listen.
 */
package com.quatenia.assistant.business.recognition;

import android.os.Message;
import android.support.v4.app.b;

import com.quatenia.tts.PlaybackCallback;

final class TtsListener implements PlaybackCallback {
    private VoiceController controller;

    TtsListener(VoiceController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onStart() {
        b.a(VoiceController.TAG, "TextToSpeech:onStart");
        this.controller.stateMachine.setState(5);
    }

    @Override
    public final void onProgress(int progress) {
    }

    /**
     * restartRecognition sets the state to idle, which ends speaking state 5.
     */
    @Override
    public final void onDone() {
        b.a(VoiceController.TAG, "TextToSpeech:onDone");
        this.controller.restartRecognition();
    }

    /**
     * Repeats the steps of restartRecognition, without its 150 ms pause.
     */
    @Override
    public final void onError() {
        b.a(VoiceController.TAG, "TextToSpeech:onError");
        this.controller.stateMachine.setState(1);
        if (this.controller.currentRecognizer != null) {
            this.controller.currentRecognizer.pause();
        } else {
            b.d(VoiceController.TAG, "start recognition again....");
            this.controller.handler.removeMessages(1);
            Message msg = this.controller.handler.obtainMessage(1,
                    Integer.valueOf(0));
            this.controller.handler.sendMessage(msg);
        }
    }
}
