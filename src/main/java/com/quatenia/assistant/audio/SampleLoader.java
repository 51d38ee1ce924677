/*
 * Runs the sample loading of one SoundPlayer as a background task; create submits it to the thread
 * pool.
 */
package com.quatenia.assistant.audio;

final class SampleLoader implements Runnable {
	private SoundPlayer player;

	SampleLoader(SoundPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		SoundPlayer.loadSamples(player);
	}
}
