/*
 * Drives WXEntryActivity with intents in the form WechatHandlerActivity.onCreate reads. Extra
 * wx_req picks the get or show callback, and wx_ext_info, when present, becomes the message's
 * WXAppExtendObject.extInfo. The handler dispatches in onCreate, so the callback has already fired
 * when setup returns, and the test then looks at started activities or toasts.
 */
package com.quatenia.assistant.ui.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.quatenia.assistant.ui.AssistsantLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat's requests through the handler activity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

	/**
	 * Takes the activity through create, start and resume, so its onCreate dispatch has run before
	 * the instance comes back.
	 */
	private static WXEntryActivity receive(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void requestForMessageOpensTheApp() {
		WXEntryActivity entry = receive(new Intent().putExtra("wx_req", "get"));
		// getNextStartedActivity gives null when nothing was started, so a missing launch ends in
		// a NullPointerException on the next line rather than an assertion message.
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(AssistsantLauncherActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void showMessageToastsExtInfoOfAppExtendOnly() {
		receive(new Intent().putExtra("wx_req", "show").putExtra("wx_ext_info", "来自微信"));
		assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
		// Clears the recorded toasts so the null check below sees only what the second activity
		// does.
		ShadowToast.reset();

		// No wx_ext_info here, so onCreate passes a message whose mediaObject is null. The direct
		// call below then passes a String media object, and neither message may produce a toast.
		WXEntryActivity entry = receive(new Intent().putExtra("wx_req", "show"));
		WXMediaMessage other = new WXMediaMessage();
		other.mediaObject = "text media";
		entry.onShowMessageFromWXReq(other);
		assertNull(ShadowToast.getLatestToast());
	}
}
