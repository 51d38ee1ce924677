/*
 * Base listener with empty callbacks, so subclasses override only what they need.
 */
package com.quatenia.assistant.ui;

public class UiEventListener {
    public void onEvent(int event) {
    }
    public void onPartialResult(String text) {
    }
    public void onBusinessStateChanged(int changeType) {
    }
}
