// Stand-in for the iFlytek SDK's speech synthesizer (obfuscated f), as TtsEngine calls it. No engine and no
// audio: speaking reports start, progress and completion to the listener on the main looper.
// Never used at run time: TtsEngine always takes the Baidu engine.
package com.iflytek.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class f {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<>();
	private boolean speaking = false;

	/** Creates the synthesizer; the init listener is told code 0 on the main looper. */
	public static f a(Context context, a_2 initListener) {
		f synth = new f();
		synth.handler.post(() -> initListener.a(0));
		return synth;
	}

	/** Sets a param. */
	public void a(String key, String value) {
		params.put(key, value);
	}

	/** Speaks text; returns 0 (started). */
	public int a(String text, j listener) {
		speaking = true;
		handler.post(() -> {
			listener.a();
			listener.a(100, 0, text.length());
			speaking = false;
			listener.a((d_2) null);
		});
		return 0;
	}

	/** Stops speaking. */
	public void b() {
		handler.removeCallbacksAndMessages(null);
		speaking = false;
	}

	/** Whether it is speaking. */
	public boolean c() {
		return speaking;
	}

	/** Destroys the synthesizer. */
	public void d() {
		b();
	}
}
