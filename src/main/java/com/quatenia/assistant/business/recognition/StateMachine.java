package com.quatenia.assistant.business.recognition;

/**
 * The listener is notified before the new state is stored, so getState() inside the callback still
 * returns the old value.
 */
public final class StateMachine {
    // 1 idle, 2 listening, 3 speech begun, 4 speech ended, 5 speaking
    private int state = 1;
    private StateChangeListener listener = null;

    public final int getState() {
        return this.state;
    }

    /**
     * Setting the current state again is a no-op with no notification.
     */
    public final void setState(int newState) {
        int oldState = this.state;

        // Notify listener if state really changed
        if ((oldState != newState) && (this.listener != null)) {
            this.listener.onStateChanged(oldState, newState);
        }
        this.state = newState;
    }

    public final void setListener(StateChangeListener listener) {
        this.listener = listener;
    }
}
