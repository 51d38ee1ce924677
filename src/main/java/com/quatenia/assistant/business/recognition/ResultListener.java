/*
 * Receives each RecognitionMessage the controller dispatches while it is set.
 */
package com.quatenia.assistant.business.recognition;

import com.quatenia.assistant.business.messages.RecognitionMessage;

public interface ResultListener {
    public void onMessage(RecognitionMessage message);
}
