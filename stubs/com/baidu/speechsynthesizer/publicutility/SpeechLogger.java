// Stand-in for the Baidu TTS SDK's SpeechLogger: debug logging.
package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

public class SpeechLogger {

	public static void logD(String msg) {
		Log.d("SpeechLogger", msg);
	}
}
