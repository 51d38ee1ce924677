/*
 * Registers the device services the app looks up, starts the app from its launcher activity and
 * prints the titles of the home screen's tabs. host registers ContactsStubProvider under the
 * contacts and call-log authorities and an ITelephony binder named "phone". It also creates a
 * BusinessService whose binder answers a bindService for that component. start calls host, runs
 * the launcher, advances the main looper two seconds and builds whichever activity the launcher
 * asked for. The voice tests call host alone and read phone to count ended calls.
 */
package com.quatenia.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;

import com.quatenia.assistant.business.BusinessService;
import com.android.internal.telephony.ITelephony;
import com.quatenia.assistant.stubs.ContactsStubProvider;
import com.quatenia.assistant.stubs.TelephonyStub;
import com.quatenia.assistant.ui.AssistsantLauncherActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The start: plays the host's part (the BusinessService binder for bindService, the contacts
 * and phone stand-ins), launches the app and prints what the home screen shows. Run by the README's start
 * command, not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/** The "phone" service that host() registered last. */
	public static TelephonyStub phone;

	/** Registers what a device would provide; returns the application. */
	public static Application host() {
		Application app = RuntimeEnvironment.getApplication();
		// The same provider class is registered under both authorities, so contacts and call-log
		// queries are served by it.
		Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(ContactsStubProvider.class, CallLog.AUTHORITY);
		// Each host call makes a new TelephonyStub, so counts such as ended start again at zero
		// for every test that calls host.
		phone = new TelephonyStub();
		ShadowServiceManager.addBinderService("phone", ITelephony.class, phone);
		// The service is only created here. The shadow is given its onBind binder, so a later
		// bindService for this component connects to that binder.
		BusinessService service = Robolectric.buildService(BusinessService.class).create().get();
		ComponentName name = new ComponentName(app, BusinessService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
		return app;
	}

	/** Launches the app as its launcher icon would and lets the splash pass; returns the home screen. */
	public static Activity start() throws ClassNotFoundException {
		Application app = host();
		Robolectric.buildActivity(AssistsantLauncherActivity.class).setup();
		// start needs a start request to be pending after this. Without one, home is null and the
		// following lines throw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent home = shadowOf(app).getNextStartedActivity();
		// The next activity is loaded by the class name in its intent, so start follows whichever
		// home activity the launcher picks. asSubclass throws if that class is not an Activity.
		Class<? extends Activity> next = Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class);
		// The launching intent is passed on, so the home activity sees the same extras.
		return Robolectric.buildActivity(next, home).setup().get();
	}

	@Test
	public void run() throws Exception {
		Activity home = start();
		ViewPager pager = (ViewPager) home.findViewById(R.id.category_pager);
		System.out.println("Home screen of " + home.getString(R.string.app_name) + ", tabs:");
		// Tabs are counted and titled through the adapter, which category_pager must have by this
		// point; a null adapter throws here.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("  " + pager.getAdapter().getPageTitle(i));
		}
	}
}
