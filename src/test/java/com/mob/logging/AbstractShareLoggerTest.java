/*
 * Subclasses AbstractShareLogger with a fixed secret, platform id and tag, then calls log. It
 * reads back the broadcasts recorded by the application shadow and the lines that ShadowLog
 * captured under the ShareSDK tag. The first test checks one broadcast's action, target package
 * and extras. The second test checks which calls produce a log line and that every call
 * broadcasts.
 */
package com.mob.logging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A ShareSDK logger's log call. */
@RunWith(RobolectricTestRunner.class)
public class AbstractShareLoggerTest {

	/**
	 * This field is declared before logger because field initializers run in order, so the logger
	 * is built with a non-null app.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private final AbstractShareLogger logger = new AbstractShareLogger(app) {
		protected String getAppSecret() { return "secret"; }
		protected int getPlatformId() { return 22; }
		protected String getTag() { return "ShareSDK"; }
	};

	/** Priority and message of each line LogDispatcher wrote under the tag. */
	private static List<String> dispatched() {
		// ShadowLog keeps the lines of the whole test. Each entry reads as priority, then message:
		// for example, Log.INFO (4) with "shared" gives "4 shared".
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK"))
			lines.add(item.type + " " + item.msg);
		return lines;
	}

	@Test
	public void broadcastsAndReports() {
		logger.log("ShareSDK", Log.INFO, 1, "shared");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the newest broadcast is checked, so it belongs to the log call just made.
		Intent intent = sent.get(sent.size() - 1);
		assertEquals("cn.sharesdk.log", intent.getAction());
		assertEquals("kept in the app", app.getPackageName(), intent.getPackage());
		assertEquals(app.getPackageName(), intent.getStringExtra("package"));
		assertEquals(Log.INFO, intent.getIntExtra("priority", -1));
		assertEquals("shared", intent.getStringExtra("msg"));
		assertEquals(List.of(Log.INFO + " shared"), dispatched());
	}

	@Test
	public void recordsByLevelOrPriorityWhenTheTagMatches() {
		logger.log("ShareSDK", Log.INFO, 2, "level two");
		logger.log("ShareSDK", Log.WARN, 0, "priority five");
		logger.log("ShareSDK", Log.INFO, 0, "not kept");
		logger.log("Other", Log.WARN, 1, "other tag");
		// Of the four calls, only the level-2 call and the WARN call are expected in the log, both
		// at DEBUG priority. The INFO call at level 0 and the call tagged Other leave no line.
		assertEquals(List.of(Log.DEBUG + " level two", Log.DEBUG + " priority five"), dispatched());
		// All four calls are expected to broadcast, whether or not they were logged.
		assertEquals(4, shadowOf(app).getBroadcastIntents().size());
	}
}
