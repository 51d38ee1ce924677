/*
 * Gets the old and new state from StateMachine, which calls it only on a real change.
 */
package com.quatenia.assistant.business.recognition;

public interface StateChangeListener {
    public void onStateChanged(int oldState, int newState);
}
