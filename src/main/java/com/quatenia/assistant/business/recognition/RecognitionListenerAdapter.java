/*
 * Turns recognizer callbacks into controller actions. Results and errors go to the active dialog;
 * with no dialog, a result creates one or is scored by handleRecognitionState. Speech begin and
 * end move the state machine to 3 and 4, and volume and partial text go to the result listener.
 */
package com.quatenia.assistant.business.recognition;

import android.support.v4.app.b;

import com.quatenia.assistant.business.messages.RecognitionMessage;
import com.quatenia.assistant.contact.ContactManager;
import com.quatenia.speech.RecognizerCallback;
import com.quatenia.result.BaseResult;

import java.util.ArrayList;

final class RecognitionListenerAdapter implements RecognizerCallback {

    private VoiceController controller;

    RecognitionListenerAdapter(VoiceController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReadyForSpeech() {
        b.a(VoiceController.TAG, "onBeginOfRecord");
    }

    @Override
    public final void onError(int error) {
        b.a(VoiceController.TAG, "onError:" + error);
        b.d(VoiceController.TAG, "handleRecognitionError : " + error);
        // With a dialog running, an error reaches it as an empty BaseResult.
        if (this.controller.currentRecognizer != null) {
            this.controller.currentRecognizer.handleResult(new BaseResult());
        } else {
            this.controller.handleRecognitionState(error);
        }
    }

    @Override
    public final void onResult(BaseResult results) {
        b.a(VoiceController.TAG, "onResult:" + results);
        // A null result is scored as code 7, which handleRecognitionState counts as a failure.
        if (results == null) {
            controller.handleRecognitionState(7);
        } else {
            b.d(VoiceController.TAG, "handleResult : " + results);
            if (controller.currentRecognizer == null) {
                // With no dialog, low confidence is rejected: a confidence of 19 is scored as code
                // 11, while 20 or more creates a dialog from the result.
                if (results.getConfidence() < 20) {
                    this.controller.handleRecognitionState(11);
                    return;
                }
                this.controller.currentRecognizer = this.controller
                        .createRecognizer(results);
            }
            // createRecognizer returns null for result types other than sentence lists and text
            // results, and such a result is dropped.
            if (this.controller.currentRecognizer != null) {
                this.controller.currentRecognizer.handleResult(results);
            }
        }
    }

    @Override
    public final void onSpeechBegin() {
        b.a(VoiceController.TAG, "onBeginOfSpeech");
        this.controller.stateMachine.setState(3);
    }

    @Override
    public final void onPartialResult(BaseResult result) {
        b.a(VoiceController.TAG, "onPartialResult");
        this.controller.handlePartialResult(result);
    }

    @Override
    public final void onVolumeChanged(int vol) {
        // Type 100 carries the level as text. The peak keeps the highest level. The minimum
        // ignores 0 and starts at DEFAULT_LIMIT, 4, so levels 6, 2, 0 leave a peak of 6 and a
        // minimum of 2.
        RecognitionMessage resultMsg = new RecognitionMessage(100);
        resultMsg.setText(String.valueOf(vol));
        this.controller.dispatchMessage(resultMsg);
        if (this.controller.peakLevel < vol) {
            this.controller.peakLevel = vol;
        }
        if ((this.controller.minLevel > vol) && (vol > 0))
            this.controller.minLevel = vol;
    }

    @Override
    public final void onSpeechEnd() {
        b.a(VoiceController.TAG, "onEndOfSpeech");
        this.controller.stateMachine.setState(4);
    }

    @Override
    public final void onInit() {
        // Once the recognizer is ready, all contact names are uploaded, the same as the handler's
        // code 3 does on later contact changes.
        b.a(VoiceController.TAG, "onInited");
        ArrayList<String> names = ContactManager
                .getAllContactNames(controller.context);
        this.controller.recognizer.uploadContacts(names,
                "RECO_DATA_CONTACT", 2);
    }
}
