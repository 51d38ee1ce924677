/*
 * Receives a phone call-state change as the old state, the new state and the incoming number.
 */
package com.quatenia.assistant.phone;

public interface CallStateCallback {
	public void onStateChanged(int oldState,int newState, String incomingNumber);
}
