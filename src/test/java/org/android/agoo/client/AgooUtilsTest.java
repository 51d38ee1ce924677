/*
 * Checks AgooUtils' reads of the AGOO_APP_KEY entry in the application's manifest meta-data, which
 * setMetaData swaps on Robolectric's package record for the app. getConfigValue returns the string
 * or null, and hasConfigValue agrees with it. This holds for a present key, an absent key, a null
 * meta-data bundle and a null context. loadMtopService gives null in this test environment.
 */
package org.android.agoo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Agoo config look-ups. */
@RunWith(RobolectricTestRunner.class)
public class AgooUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void setMetaData(Bundle metaData) {
		// Writes into the package info Robolectric keeps for the app, so later reads of the app's
		// meta-data see the new bundle.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = metaData;
	}

	@Test
	public void readsTheAppKey() {
		Bundle metaData = new Bundle();
		// Stored as a String, so the all-digit value must come back unchanged as text.
		metaData.putString("AGOO_APP_KEY", "23456789");
		setMetaData(metaData);
		assertEquals("23456789", AgooUtils.getConfigValue(app));
		assertTrue(AgooUtils.hasConfigValue(app));
	}

	@Test
	public void absentKeyNullContextAndMissingService() {
		setMetaData(new Bundle());
		assertNull(AgooUtils.getConfigValue(app));
		assertFalse(AgooUtils.hasConfigValue(app));
		// A null bundle is what an app with no meta-data entries at all has in
		// ApplicationInfo.metaData.
		setMetaData(null);
		assertNull(AgooUtils.getConfigValue(app));
		assertFalse(AgooUtils.hasConfigValue(app));
		assertNull(AgooUtils.getConfigValue(null));
		assertFalse(AgooUtils.hasConfigValue(null));
		assertNull(AgooUtils.loadMtopService(app));
	}
}
