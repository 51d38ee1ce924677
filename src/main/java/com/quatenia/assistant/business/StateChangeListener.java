/*
 * Notified by StateHolder after its state value actually changes.
 */
package com.quatenia.assistant.business;

public interface StateChangeListener {
	void onStateChanged();
}
