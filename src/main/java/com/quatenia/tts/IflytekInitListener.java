/*
 * On a nonzero code passed to a(int), sets engine_type to local on the engine's iflytekSynth. It
 * also sets tts_res_path to the text and speech model paths joined by a semicolon.
 */
package com.quatenia.tts;

import com.iflytek.a.a_2;

final class IflytekInitListener implements a_2 {
	
	private TtsEngine engine;
	
	IflytekInitListener(TtsEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void a(int code) {
		android.support.v4.app.b.a("TextToSpeech", "InitListener init() code = " + code);
		if (code != 0) {
			android.support.v4.app.b.d("TextToSpeech", "InitListener init() code = " + code);
			engine.iflytekSynth.a("engine_type", "local");
			engine.iflytekSynth.a("tts_res_path", engine.getTextModelPath() + ";" + engine.getSpeechModelPath());
		}
	}
	
}
