/*
 * Opens the settings list in Robolectric, clicks its entries by their displayed titles, and
 * follows each started intent into the next screen. The share entry leads into ShareSDK's
 * PageActivity, whose page and content map are read by reflection to check every share field. One
 * of its platform buttons is then clicked to see the outgoing send intent. The feedback and
 * function entries are checked to open their activities, and the function screen to show its text.
 */
package com.quatenia.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.tools.PageActivity;
import com.quatenia.assistant.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen's share, feedback and function entries, clicked by their titles. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Reads a private field declared on type; owner is null for a static field.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static Intent click(Activity settings, int title) {
		// Clicks the first list row whose text contains the title string, then returns the
		// activity that the click started, or null if it started none.
		shadowOf(((AssistantSettingsActivity) settings).getListView())
				.clickFirstItemContainingText(settings.getString(title));
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void shareShowsSharePageHoldingContent() throws Exception {
		// The static context field of cn.sharesdk.framework.e is set to null first, so a non-null
		// value after the share click shows that the click itself filled it.
		Field sdkContext = cn.sharesdk.framework.e.class.getDeclaredField("context");
		sdkContext.setAccessible(true);
		sdkContext.set(null, null);
		Activity settings = Robolectric.buildActivity(AssistantSettingsActivity.class).setup().get();

		Intent shown = click(settings, R.string.settings_share);
		assertNotNull("ShareSDK initialised", sdkContext.get(null));
		assertEquals(PageActivity.class.getName(), shown.getComponent().getClassName());
		// Builds the PageActivity from the captured intent, the way the system would start the
		// share page.
		PageActivity host = Robolectric.buildActivity(PageActivity.class, shown).setup().get();
		assertFalse("share page stays open", host.isFinishing());
		Object page = field(PageActivity.class, host, "page");
		assertTrue(page instanceof cn.sharesdk.a.e);
		// The page's field a holds the share parameters as a map, keyed by names such as title,
		// text and url.
		Map<?, ?> content = (Map<?, ?>) field(cn.sharesdk.a.e.class, page, "a");
		assertEquals(settings.getString(R.string.app_name), content.get("title"));
		assertEquals(settings.getString(R.string.jd_share_text), content.get("text"));
		assertEquals("http://www.sampleapp.example", content.get("titleUrl"));
		assertEquals("http://www.sampleapp.example", content.get("url"));
		assertEquals("http://www.sampleapp.example", content.get("siteUrl"));
		assertEquals("/sdcard/test.jpg", content.get("imagePath"));
		assertEquals("畅行助手，语音助您开车时安全接听、拨打电话", content.get("comment"));
		assertEquals(settings.getString(R.string.site_name), content.get("site"));
		assertEquals(Boolean.TRUE, content.get("disableSSO"));

		// The first child of the page's content holds exactly two buttons, labelled with the
		// platform names checked next.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, buttons.getChildCount());
		assertEquals("Wechat", ((TextView) buttons.getChildAt(0)).getText().toString());
		assertEquals("WechatMoments", ((TextView) buttons.getChildAt(1)).getText().toString());
		buttons.getChildAt(0).performClick();
		// Tapping the first button starts an ACTION_SEND intent from the application, with the app
		// name as subject and the share text as body, and the share page then finishes.
		Intent sent = shadowOf(settings.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(settings.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(settings.getString(R.string.jd_share_text), sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue("share page closes", host.isFinishing());
	}

	@Test
	public void feedbackAndFunctionOpenTheirScreens() {
		Activity settings = Robolectric.buildActivity(AssistantSettingsActivity.class).setup().get();

		Intent feedback = click(settings, R.string.settings_feedback);
		assertEquals(AssistsantFeedbackActivity.class.getName(), feedback.getComponent().getClassName());

		Intent function = click(settings, R.string.settings_function);
		assertEquals(AssistsantFunctionActivity.class.getName(), function.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(AssistsantFunctionActivity.class, function).setup().get();
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// The function screen's root layout has the text view as its first child.
		TextView text = (TextView) ((LinearLayout) content.getChildAt(0)).getChildAt(0);
		assertEquals(screen.getString(R.string.function_text), text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
	}
}
