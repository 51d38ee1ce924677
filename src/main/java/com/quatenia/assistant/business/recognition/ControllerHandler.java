/*
 * Runs the controller's queued work by message code: 0 speaks text, 1 starts listening, 2 reports
 * a state change, 3 uploads contact names, and 4 to 6 react to ringing, off-hook and hang-up.
 * Recognizer, speech, state and call callbacks post here instead of acting directly, so this work
 * runs one message at a time on one looper. It reads and writes the controller's package fields,
 * above all currentRecognizer, which picks the branch in each call case.
 */
package com.quatenia.assistant.business.recognition;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.b;

import com.quatenia.assistant.R;
import com.quatenia.assistant.business.messages.RecognitionMessage;
import com.quatenia.assistant.business.recognition.flow.ConfirmDialogAction;
import com.quatenia.assistant.business.recognition.flow.PhoneDialogAction;
import com.quatenia.assistant.business.recognition.flow.TextResult;
import com.quatenia.assistant.contact.ContactManager;
import com.quatenia.phone.PhoneUtils;
import com.quatenia.result.BaseResult;
import com.quatenia.result.RawResult;

import java.util.ArrayList;

/**
 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
 * creates the VoiceController.
 */
final class ControllerHandler extends Handler {
    private VoiceController controller;

    ControllerHandler(VoiceController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        String ttsText;
        switch (msg.what) {
            // Listening starts only while recognition is allowed or a phone dialog is active;
            // msg.obj is the grammar type, which is 0 on the restart paths.
            case 1:
                if (controller.isRecognitionAllowed()
                        || ((controller.currentRecognizer instanceof PhoneDialogAction))) {
                    controller.startRecognition(2, (Integer) msg.obj);
                } else {
                    // Type 11 tells the listener that the start was refused.
                    RecognitionMessage resultMsg = new RecognitionMessage(11);
                    controller.dispatchMessage(resultMsg);
                }
                break;
            case 2:
                int state = (Integer) msg.obj;
                // Type 10 carries the new state number as text; for example, "3" once speech
                // begins.
                RecognitionMessage stateMsg = new RecognitionMessage(10);
                stateMsg.setText(String.valueOf(state));
                controller.dispatchMessage(stateMsg);
                break;
            case 0:
                ttsText = (String) msg.obj;
                Intent intent = new Intent();
                controller.speak(ttsText, intent);
                break;
            case 3:
                ArrayList<String> names = ContactManager.getAllContactNames(controller.context);
                controller.recognizer.uploadContacts(names, "RECO_DATA_CONTACT", 2);
                break;

            case 5:
                b.a(VoiceController.TAG, "handleOffhookCall");
                if ((controller.currentRecognizer instanceof ConfirmDialogAction)
                        || (controller.currentRecognizer instanceof PhoneDialogAction)) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // isOffhook records that the speaker was turned on, so the hang-up case can
                    // turn it off again.
                    controller.isOffhook = true;
                    PhoneUtils.setSpeakerOn(controller.context, true);
                    // In phone dialog mode 1, going off-hook takes the place of the user's spoken
                    // answer: speech and listening stop, and a made-up result holding the off-hook
                    // answer word is passed to the dialog.
                    if ((controller.currentRecognizer instanceof PhoneDialogAction) && (((PhoneDialogAction) controller.currentRecognizer)
                            .getMode() == 1)) {
                        b.a(VoiceController.TAG, "handleOffhookCall: answer call...");
                        controller.speaker.stop();
                        controller.recognizer.cancelListening();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String text = controller.context.getString(R.string.offhook_answer_word);
                        RawResult result = new RawResult(text);
                        // 21 is above the confidence cutoff of 20 that
                        // RecognitionListenerAdapter.onResult applies to new results.
                        result.setConfidence(21);
                        controller.currentRecognizer.handleResult(result);
                    }
                }
                break;
                
            case 4:
                ttsText = (String) msg.obj;
                b.a(VoiceController.TAG, "handleRingingCall");
                PhoneUtils.muteRinger(controller.context, true);
                // Ringing ends any dialog and any queued or running listen. A new phone dialog
                // takes over after a 500 ms pause.
                if (controller.currentRecognizer != null) {
                    controller.currentRecognizer.stop();
                    controller.currentRecognizer = null;
                }
                controller.handler.removeMessages(1);
                controller.recognizer.cancelListening();
                BaseResult result = new TextResult(ttsText);
                // After the reset above, this check always passes. createRecognizer maps a
                // TextResult to a phone dialog, and if it returns null the ringing is left
                // unhandled.
                if (controller.currentRecognizer == null) {
                    controller.currentRecognizer = controller.createRecognizer(result);
                }
                if (controller.currentRecognizer != null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    controller.currentRecognizer.handleResult(result);
                }
                break;
                
            case 6:
                b.a(VoiceController.TAG, "handleHangupCall");
                // Hang-up matters only while a confirm or phone dialog runs. It ends that dialog,
                // first turning the speaker off if the off-hook case turned it on.
                if ((controller.currentRecognizer instanceof ConfirmDialogAction)
                        || (controller.currentRecognizer instanceof PhoneDialogAction)) {
                    if (controller.isOffhook) {
                        controller.isOffhook = false;
                        PhoneUtils.setSpeakerOn(controller.context, false);
                    }
                    controller.currentRecognizer.stop();
                }
                
                break;
            default:
                break;
        }
    }
}
