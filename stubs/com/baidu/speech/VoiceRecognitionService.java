// Stand-in for the Baidu speech SDK's VoiceRecognitionService: the recognition service that BaiduRecognizer
// names by ComponentName and the manifest declares. There is no microphone or engine here (under Robolectric,
// ShadowSpeechRecognizer plays both), so it hears nothing: ready on start, no match on stop.
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

public class VoiceRecognitionService extends RecognitionService {

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.readyForSpeech(new Bundle());
        } catch (RemoteException e) {
            // the client is gone
        }
    }

    @Override
    protected void onCancel(Callback listener) {
        // nothing is running to cancel
    }

    @Override
    protected void onStopListening(Callback listener) {
        try {
            listener.endOfSpeech();
            listener.error(SpeechRecognizer.ERROR_NO_MATCH);
        } catch (RemoteException e) {
            // the client is gone
        }
    }
}
