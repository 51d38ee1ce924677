/*
 * Starts the app through AppStart and checks that it lands on AssistantActivity, with a pager of
 * exactly two categories whose titles appear in the order the test lists.
 */
package com.quatenia.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.quatenia.assistant.AppStart;
import com.quatenia.assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens AssistantActivity, whose tabs are the categories of filelist.json. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void splashOpensHomeWithAssetCategories() throws Exception {
		Activity home = AppStart.start();
		// The other tests cast the result of start to AssistantActivity, which this check backs.
		assertTrue(home instanceof AssistantActivity);
		ViewPager pager = (ViewPager) home.findViewById(R.id.category_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("风景", pager.getAdapter().getPageTitle(0));
		assertEquals("汽车", pager.getAdapter().getPageTitle(1));
	}
}
