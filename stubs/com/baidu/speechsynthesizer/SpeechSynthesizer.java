// Stand-in for the Baidu TTS SDK's SpeechSynthesizer, as TtsEngine uses it. No native engine and no audio:
// speak(text) reports the utterance's start, progress and finish to the listener on the main looper;
// an empty text reports onError instead; cancel() drops what is still pending and reports onCancel.
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private final SpeechSynthesizerListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<>();
	private String apiKey;
	private String secretKey;
	private String appId;

	private SpeechSynthesizer(SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public static SpeechSynthesizer newInstance(int mode, Context context, String holder, SpeechSynthesizerListener listener) {
		return new SpeechSynthesizer(listener);
	}

	public void setApiKey(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setParam(String key, String value) {
		params.put(key, value);
	}

	/** No native engine or models to load here. */
	public void initEngine() {
	}

	/** Returns 0 (started); the callbacks follow on the main looper. An empty text is an error. */
	public int speak(String text) {
		if (text == null || text.isEmpty()) {
			handler.post(() -> listener.onError(this, new SpeechError()));
			return 0;
		}
		handler.post(() -> {
			listener.onStartWorking(this);
			listener.onSpeechStart(this);
		});
		handler.post(() -> {
			listener.onSynthesizeFinish(this);
			listener.onSpeechProgressChanged(this, 100);
			listener.onSpeechFinish(this);
		});
		return 0;
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		handler.post(() -> listener.onCancel(this));
	}

	public void releaseSynthesizer() {
		handler.removeCallbacksAndMessages(null);
	}
}
