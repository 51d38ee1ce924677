/*
 * Static helpers that turn a phone service binder into ITelephony with Stub.asInterface and call a
 * no-argument method on it reflectively by name, turning any failure into false or no action.
 */
package com.quatenia.common.telephony;

import android.os.IBinder;

import com.android.internal.telephony.ITelephony;

/**
 * Ends or answers calls through the phone service's ITelephony. endCall() and answerRingingCall()
 * exist on ITelephony up to Android 9 only, so they are looked up by name on the service object;
 * where the service or the method is absent nothing happens.
 */
public final class TelephonyServiceHelper {

    /** Ends the current call; false when the service is absent or did not end it. */
    public static boolean endCall(IBinder binder) {
        try {
            // A null Boolean result fails on unboxing and is caught too, giving false.
            return (Boolean) call(binder, "endCall");
        } catch (Exception e) {
            return false;
        }
    }

    /** Answers the ringing call; nothing happens when the service is absent. */
    public static void answerRingingCall(IBinder binder) {
        try {
            call(binder, "answerRingingCall");
        } catch (Exception e) {
            // no phone service
        }
    }

    private static Object call(IBinder binder, String method) throws Exception {
        ITelephony telephony = ITelephony.Stub.asInterface(binder);
        // getMethod finds only public methods, inherited ones included, and invoke wraps the
        // method's own exceptions, which the callers catch along with everything else.
        return telephony.getClass().getMethod(method).invoke(telephony);
    }
}
