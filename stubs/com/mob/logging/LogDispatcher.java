// Stand-in for MobTools' log dispatcher used by AbstractShareLogger: reported and recorded lines
// are written to android.util.Log (report at INFO, record at DEBUG) under their tag.
package com.mob.logging;

import android.content.Context;
import android.util.Log;

public class LogDispatcher {
	private static LogDispatcher instance;
	private final Context context;

	private LogDispatcher(Context context) {
		this.context = context;
	}

	public static synchronized LogDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new LogDispatcher(context.getApplicationContext());
		}
		return instance;
	}

	/** Nothing to set up: every line carries its platform, tag and secret. */
	public void init(int platformId, String tag, String appSecret) {
	}

	public Context getContext() {
		return context;
	}

	/** Reports a line at once. */
	public void reportLog(int platformId, int level, String tag, String appSecret, String msg) {
		Log.i(tag, msg);
	}

	/** Records a line. */
	public void recordLog(int platformId, int level, String tag, String appSecret, String msg) {
		Log.d(tag, msg);
	}
}
