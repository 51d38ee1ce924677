/*
 * Receives recognition events from the business service and dispatches them by type to every
 * UiEventListener registered with the manager. Type 101 passes the text on as a partial result.
 * Types 100 and 200 parse the text as an int and deliver it through onEvent or
 * onBusinessStateChanged. Other types are ignored.
 */
package com.quatenia.assistant.ui;

import android.support.v4.app.b;

import com.quatenia.assistant.business.BusinessEventCallbackStub;
import com.quatenia.assistant.business.messages.RecognitionMessage;

final class BusinessEventCallback extends BusinessEventCallbackStub {

    private static final String TAG = "AssistantServiceManager";

    private AssistantServiceManager manager;

    BusinessEventCallback(AssistantServiceManager manager) {
        this.manager = manager;
    }


    @Override
    public final void onEvent(RecognitionMessage event) {

        // A null event is only logged; no listener is called.
        if (event == null) {
            b.a(TAG, "onNotifyUIMessage  sessionMessage == null ....... ");
        } else {
            b.a(TAG, "sessionMessage  sessionMessage ==  ....... ");

            switch (event.getType()) {
                case 10: {

                    //仅解析事件内容,不回调监听器
                    for (UiEventListener listener : manager.uiListeners) {
                        // The text is parsed once per listener. Integer.valueOf throws
                        // NumberFormatException for text that is not a decimal integer, and the
                        // same rule applies in cases 100 and 200.
                        int asrResultType = Integer.valueOf(event.getText()).intValue();
                    }
                    break;

                }
                case 101: {
                    //事件回调 语音识别的临时结果
                    for (UiEventListener listener : manager.uiListeners) {
                        listener.onPartialResult(event.getText());
                    }
                    break;
                }
                case 100: {

                    for (UiEventListener listener : manager.uiListeners) {
                        listener.onEvent(Integer.valueOf(event.getText()).intValue());
                    }
                    break;
                }
                case 200:{
                    for (UiEventListener listener : manager.uiListeners) {
                        listener.onBusinessStateChanged(Integer.valueOf(event.getText()));
                    }
                    break;
                }
            }
        }
    }

}
