/*
 * Holds one integer state, starting at 1, and calls its listener only when a new value differs.
 * For example, setState(2) twice in a row notifies once.
 */
package com.quatenia.assistant.business;

public final class StateHolder {

	private StateChangeListener listener = null;
	private int state = 1;

	public final int getState() {
		return this.state;
	}

	public final void setState(int state) {
		int previous = this.state;
		this.state = state;
		// The listener is called after the field is updated, so getState inside the callback
		// already returns the new value.
		if (previous != state && listener != null) {
			listener.onStateChanged();
		}
	}

	public final void setListener(StateChangeListener listener) {
		this.listener = listener;
	}

}
