/*
 * Relays iflytek synthesizer events to a TtsEngine's PlaybackCallback. a(int,int,int) forwards the
 * percent, and a() reports the start and clears userStopped. a(d_2) ends the utterance: a non-null
 * argument sends onError, otherwise onDone unless userStopped is set.
 */
package com.quatenia.tts;

import android.os.Bundle;

import com.iflytek.a.d_2;
import com.iflytek.a.j;

final class IflytekSynthListener implements j {
	
	private TtsEngine engine;
	
	IflytekSynthListener(TtsEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void a(int percent, int beginPos, int endPos) {
		if (engine.callback != null) {
			engine.callback.onProgress(percent);
		}
	}
	
	@Override
	public final void b() {
	}
	
	@Override
	public final void a() {
		android.support.v4.app.b.d("TextToSpeech", "onStart");
		if (engine.callback != null) {
			engine.callback.onStart();
		}
		engine.userStopped = false;
	}
	
	@Override
	public final void a(int code, int arg1, int arg2, String info) {
	}
	
	@Override
	public final void c() {
	}

	@Override
	public final void a(int sessionId, Bundle arg1) {
	}

	@Override
	public final void a(d_2 error) {
		if (error != null) {
			android.support.v4.app.b.d("TextToSpeech", "onError:" + error.b());
			if (engine.callback != null) {
				engine.callback.onError();
			}
		} else {
			android.support.v4.app.b.d("TextToSpeech", "onDone");
			// stop() sets userStopped first, so an ending that follows it sends no onDone.
			if ((engine.callback != null) && (!engine.userStopped)) {
				engine.callback.onDone();
			}
		}
		// Both outcomes restore any raised volume and clear userStopped for the next utterance.
		engine.restoreVolume();
		engine.userStopped = false;
	}
	
}
