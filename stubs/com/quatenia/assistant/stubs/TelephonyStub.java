// Stand-in for the device's "phone" service (ITelephony), whose endCall is gone from Android 10 on:
// it ends no real call, it counts and logs the calls it is asked to end.
package com.quatenia.assistant.stubs;

import android.util.Log;

import com.android.internal.telephony.ITelephony;

/** Registered as the "phone" service by the start; TelephonyServiceHelper finds endCall by name. */
public class TelephonyStub extends ITelephony.Default {
	public int ended;

	/**
	 * Ends no call, unlike the real endCall: it only counts and logs.
	 */
	public boolean endCall() {
		ended++;
		Log.i("TelephonyStub", "endCall: " + ended + " call(s) ended");
		return true;
	}
}
