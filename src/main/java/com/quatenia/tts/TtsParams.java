package com.quatenia.tts;

import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

/**
 * Parameter holder of TTS engine.
 * 
 *
 */
public final class TtsParams {
	
	/**
	 * Voice name.
	 * default: xiaoyan
	 */
	public String role;
	
	/**
	 * Synth speed.
	 * default: 5
	 */
	public int speed;
	public int pitch;
	
	/**
	 * Synth volume.
	 * default: 8
	 */
	public int volume;
	
	/**
	 * Output Stream Type.
	 * see: android.media.AudioManager
	 * default: AudioManager.STREAM_MUSIC
	 */
	public int streamType;
	
	private String language;
	
	/**
	 * The intent must be non-null. Defaults: speed and pitch 5, volume 8, stream STREAM_MUSIC; an
	 * empty or missing role becomes "xiaoyan" and language "CN".
	 */
	private TtsParams(Intent intent) {
		this.role = intent.getStringExtra("TTS_PARAM_ROLE");
		this.speed = intent.getIntExtra("TTS_PARAM_SPEED", 5);
		this.pitch = intent.getIntExtra("TTS_PARAM_PITCH", 5);
		this.volume = intent.getIntExtra("TTS_PARAM_VOLUME", 8);
		this.streamType = intent.getIntExtra("TTS_PARAM_STREAM_TYPE", AudioManager.STREAM_MUSIC);
		this.language = intent.getStringExtra("TTS_PARAM_LANGUAGE");
		if(TextUtils.isEmpty(role))
			role = "xiaoyan";
		if(TextUtils.isEmpty(language))
			language = "CN";
	}
	
	public static TtsParams fromIntent(Intent intent) {
		return new TtsParams(intent);
	}
	
}
