package com.quatenia.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.DataInfoUtils;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.iflytek.a.a_2;
import com.iflytek.a.j;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * TTS engine, singleton instance.
 * 
 *
 */
public final class TtsEngine {
	
	/**
	 * Singleton; callback and status fields are package-visible so the listener classes can update
	 * them.
	 */
	private static volatile TtsEngine instance = null;
	
	private Context context = null;
	
	// client callback
	PlaybackCallback callback = null;
	
	// 1: iflytek engine, otherwise baidu engine
	private int engineType = 0;

	// synth status
	boolean userStopped = false;
	/**
	 * Set by the baidu listener; when iflytekSynth exists, isSpeaking overwrites it.
	 */
	boolean speaking = false;
	
	// tts file cache folder
	private String cacheDir = null;
	
	// volume manager
	private AudioManager audioManager = null;
	
	// iflytek init listener
	private a_2 initListener = new IflytekInitListener(this);
	
	// iflytek tts config
	com.iflytek.a.f iflytekSynth;
	
	// synth listener
	private j iflytekListener = new IflytekSynthListener(this);
		
	// baidu tts config
	private SpeechSynthesizer baiduSynth;
	
	// synth listener
	private SpeechSynthesizerListener baiduListener = new BaiduSynthListener(this);
	
	// volume restore; -1 while no raised volume waits to be restored
	private int savedVolume = -1;
	private int savedStream = 0;
	
	private TtsEngine(Context context, int engineType) {
		this.context = context;
		cacheDir = context.getFilesDir().getAbsolutePath() + File.separator + "tts";
		this.engineType = engineType;
		if (this.engineType == 1) {
			iflytekSynth = com.iflytek.a.f.a(context, initListener);
		} else {
			// Native libraries must be loaded before SpeechSynthesizer.newInstance; only
			// BDSpeechDecoder_V1 may be missing, the others throw UnsatisfiedLinkError.
			System.loadLibrary("gnustl_shared");
			try {
				System.loadLibrary("BDSpeechDecoder_V1");
			} catch (UnsatisfiedLinkError e) {
				SpeechLogger.logD("load BDSpeechDecoder_V1 failed, ignore");
			}
			System.loadLibrary("bd_etts");
			System.loadLibrary("bds");
			baiduSynth = SpeechSynthesizer.newInstance(2, context.getApplicationContext(), "holder", baiduListener);
			baiduSynth.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
			baiduSynth.setAppId("YOUR_APP_ID");
			// Model paths must be set before initEngine; the getters copy bundled assets into
			// cacheDir when a file is absent.
			String textFilename = getTextModelPath();
			String modelFilename = getSpeechModelPath();
			baiduSynth.setParam("tts_text_model_file", textFilename);
			baiduSynth.setParam("tts_speech_model_file", modelFilename);
			DataInfoUtils.verifyDataFile(textFilename);
			DataInfoUtils.getDataFileParam(textFilename,0);
			DataInfoUtils.getDataFileParam(textFilename,1);
			DataInfoUtils.getDataFileParam(textFilename,2);
			DataInfoUtils.getDataFileParam(textFilename,3);
			DataInfoUtils.getDataFileParam(textFilename,4);
            baiduSynth.initEngine();
		}
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * After the first call the context and engineType arguments are ignored.
	 */
	public static TtsEngine getInstance(Context context, int engineType) {
		if (instance == null) {
				// the baidu engine is always used, whatever engineType says
				instance = new TtsEngine(context, 2);
		}
		return instance;
	}
	
	private void applyParams(Intent intent) {
		android.support.v4.app.b.a("TextToSpeech", "setParam");
		TtsParams params = TtsParams.fromIntent(intent);
		// set speaking volume
		final int streamToPlay = params.streamType;
		int volume = audioManager.getStreamVolume(streamToPlay);
		// Raise volume to at least 80% of the stream maximum, rounded down: max 15 gives 120 / 10
		// = 12.
		int minSpeakVolume = (audioManager.getStreamMaxVolume(streamToPlay) << 3) / 10;
		if (volume < minSpeakVolume) {
			// The previous level and stream are kept for restoreVolume.
			savedVolume = volume;
			savedStream = streamToPlay;
			audioManager.setStreamVolume(streamToPlay, minSpeakVolume, AudioManager.FLAG_PLAY_SOUND);
		}
		if (engineType == 1) {
			iflytekSynth.a("voice_name", params.role);
            // Values are sent multiplied by ten, so speed 5 becomes "50"; the baidu branch passes
            // them unscaled.
            iflytekSynth.a("speed", String.valueOf(params.speed * 10));
            iflytekSynth.a("pitch", String.valueOf(params.pitch * 10));
            iflytekSynth.a("volume", String.valueOf(params.volume * 10));
            iflytekSynth.a("stream_type", String.valueOf(params.streamType));
		} else {
			baiduSynth.setParam("per", "0");
			baiduSynth.setParam("vol", String.valueOf(params.volume));
			baiduSynth.setParam("spd", String.valueOf(params.speed));
			baiduSynth.setParam("pit", String.valueOf(params.pitch));
			baiduSynth.setParam("aue", "1");
			baiduSynth.setParam("rate", "4");
			baiduSynth.setParam("lan", "ZH");
			baiduSynth.setParam("num", "0");
			baiduSynth.setParam("en", "0");
			baiduSynth.setParam("puc", "0");
			baiduSynth.setParam("bcg", "0");
			baiduSynth.setParam("sty", "0");
			baiduSynth.setParam("ter", "0");
			baiduSynth.setParam("tts_thread_priority", "10");
			baiduSynth.setParam("tts_vocoder_optimization", "0");
		}
	}
	
	/**
	 * Copy failures are only printed; the stream, or null if open failed, goes to the closer in
	 * finally.
	 */
	private void copyAsset(String filename, String destPath) {
		InputStream is = null;
		try {
			is = context.getAssets().open(filename);
			android.support.v4.app.b.a(is, destPath);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			android.support.v4.app.b.c(is);
		}
	}
	
	/**
	 * Copies the archive only when the file is missing and returns the path even if the copy
	 * failed.
	 */
	final String getTextModelPath() {
		File out = null;
		if (engineType == 1) {
			// iflytek text model
			out = new File(cacheDir + File.separator + "/iflytek/common.jet");
			if (!out.exists())
				copyAsset("iflytek_tts_res.zip", cacheDir);
		} else {
			// baidu text model
			out = new File(cacheDir + File.separator + "/baidu/bd_etts_ch_text.dat");
			if (!out.exists())
				copyAsset("baidu_tts_res.zip", cacheDir);
		}
		return out.getPath();
	}
	
	/**
	 * Same as getTextModelPath for the speech model; both copy the same archive.
	 */
	final String getSpeechModelPath() {
		File out = null;
		if (engineType == 1) {
			// iflytek speech model
			out = new File(cacheDir + File.separator + "/iflytek/xiaoyan.jet");
			if (!out.exists())
				copyAsset("iflytek_tts_res.zip", cacheDir);
		} else {
			// baidu speech model
			out = new File(cacheDir + File.separator + "/baidu/bd_etts_ch_speech_female.dat");
			if (!out.exists())
				copyAsset("baidu_tts_res.zip", cacheDir);
		}
		return out.getPath();
	}
	
	/**
	 * Writes the saved level back only when it was below the 80% threshold, that is, when
	 * applyParams raised it, and only once.
	 */
	final void restoreVolume() {
		int minSpeakVolume = (audioManager.getStreamMaxVolume(savedStream) << 3) / 10;
		if (savedVolume >= 0 && savedVolume < minSpeakVolume)
			audioManager.setStreamVolume(savedStream, savedVolume, AudioManager.FLAG_PLAY_SOUND);
		savedVolume = -1;
	}
	
	/**
	 * userStopped is set before cancelling so the listeners withhold onDone for the interrupted
	 * text.
	 */
	public final void stop() {
		// stop speaking
		userStopped = true;
		if (engineType == 1) {
			if (iflytekSynth != null)
				iflytekSynth.b();
		} else {
			if(baiduSynth != null)
				baiduSynth.cancel();
		}
		restoreVolume();
	}
	
	public final void setCallback(PlaybackCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Speak out the given text.
	 */
	public final void speak(String content, Intent data) {
		// Params, including the volume raise, are applied before each utterance; a nonzero start
		// code is logged, the volume restored, and no callback is made.
		android.support.v4.app.b.a("TextToSpeech", "TTS content = " + content);
		if (this.engineType == 1) {
			applyParams(data);
			int code = iflytekSynth.a(content, iflytekListener);
			if (code != 0) {
				android.support.v4.app.b.a("TextToSpeech", "语音合成失败,错误码: " + code);
				restoreVolume();
			}
		} else {
			applyParams(data);
			int code = baiduSynth.speak(content);
			if (code != 0) {
				android.support.v4.app.b.a("TextToSpeech", "语音合成失败,错误码: " + code);
				restoreVolume();
			} else {
				android.support.v4.app.b.a("TextToSpeech", "开始工作，请等待数据...");
			}
		}
	}
	
	/**
	 * Check if the engine is on working.
	 * @return true means working, false means idle.
	 */
	public final boolean isSpeaking() {
		if (iflytekSynth != null)
			speaking = iflytekSynth.c();
		return speaking;
	}
	
	/**
	 * Fields are nulled, so a later stop() skips the engine calls and only restores volume; the
	 * next getInstance makes a new engine.
	 */
	public final void release() {
		instance = null;
		if (iflytekSynth != null) {
			iflytekSynth.d();
			iflytekSynth = null;
		}
		if (baiduSynth != null) {
			baiduSynth.releaseSynthesizer();
			baiduSynth = null;
		}
	}

}
