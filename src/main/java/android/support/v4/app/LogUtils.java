/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at debug or info
 * level.
 */
package android.support.v4.app;

import android.util.Log;

/**
 * Logging used by PhoneUtils.
 */
public final class LogUtils {

	/** Debug log. */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** Info log. */
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
