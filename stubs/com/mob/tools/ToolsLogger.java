// Stand-in for MobTools' logger: log(Throwable) writes the error to android.util.Log.
package com.mob.tools;

import android.util.Log;

public class ToolsLogger {
	private static final ToolsLogger instance = new ToolsLogger();

	public static ToolsLogger getInstance() {
		return instance;
	}

	public void log(Throwable t) {
		Log.w("MobTools", t);
	}
}
