/*
 * Client hooks that both engine listeners call for start, percent progress, normal completion and
 * error.
 */
package com.quatenia.tts;

public interface PlaybackCallback {
	void onStart();
	void onProgress(int percent);
	void onDone();
	void onError();
}
