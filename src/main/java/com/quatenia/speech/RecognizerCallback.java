/*
 * Receives the recognition lifecycle from the speech layer: init, readiness, speech start and end,
 * volume, partial and final results, and mapped error codes.
 */
package com.quatenia.speech;

import com.quatenia.result.BaseResult;

public interface RecognizerCallback {

    public abstract void onReadyForSpeech();

    public abstract void onError(int error);

    public abstract void onResult(BaseResult baseresult);

    public abstract void onSpeechBegin();

    public abstract void onPartialResult(BaseResult baseresult);

    public abstract void onVolumeChanged(int volume);

    public abstract void onSpeechEnd();

    public abstract void onInit();
}
