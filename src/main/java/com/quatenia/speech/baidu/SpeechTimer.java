/*
 * A one-shot 500 ms countdown that stops recognition if the owner is still listening when it ends.
 * Its own running flag tells RecognitionCallback whether a countdown is already pending.
 */
package com.quatenia.speech.baidu;

import android.os.CountDownTimer;
import android.support.v4.app.b;

final class SpeechTimer extends CountDownTimer {

    /**
     * Set by startTimer and cleared by cancelTimer or onFinish.
     */
    private boolean running = false;
    private BaiduRecognizer recognizer;

    public SpeechTimer(BaiduRecognizer baiduRecognizer, long millisInFuture,
                       long countDownInterval) {
        super(500L, 500L);
        this.recognizer = baiduRecognizer;
    }

    public final void cancelTimer() {
        super.cancel();
        this.running = false;
    }

    public final boolean isRunning() {
        return this.running;
    }

    @Override
    public final void onFinish() {
        b.d("Baidu.Recognizer",
                "volume : mSpeechTimer onFinish: " + this.recognizer.listening);
        // Skips stopping when a result or error has already cleared listening.
        if (this.recognizer.listening && this.recognizer.speechRecognizer != null) {
            this.recognizer.speechRecognizer.stopListening();
        }
        this.running = false;
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }

    /**
     * running is set before start, so an isRunning check made right after this call already sees
     * true.
     */
    public final void startTimer() {
        this.running = true;
        super.start();
    }

}
