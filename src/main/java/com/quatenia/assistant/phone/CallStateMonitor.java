/*
 * Singleton around the platform telephony service: it registers a CallStateListener for call-state
 * events, holds the callback that listener reports to, and offers static helpers to check the SIM,
 * end a call and answer a ringing call. getInstance must run first, because the static helpers
 * rely on the static context and manager that the constructor sets.
 */
package com.quatenia.assistant.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.quatenia.common.media.MediaKeyDispatcher;
import com.quatenia.common.telephony.TelephonyServiceHelper;

public class CallStateMonitor {
    protected static final String TAG = CallStateMonitor.class.getSimpleName();

    /**
     * Static context set by the instance constructor; isSimAvailable and sendHeadsetHookKey read
     * it.
     */
    private static Context context = null;

    /**
     * Package-visible so that CallStateListener can read the current call state; assigned in the
     * constructor, or lazily by isSimAvailable.
     */
    static TelephonyManager telephonyManager;

    private boolean listening = false;

    private PhoneStateListener phoneStateListener = null;

    /**
     * Read directly by CallStateListener on each transition; while it is null, transitions are
     * tracked but not reported.
     */
    CallStateCallback callback = null;

    private static CallStateMonitor instance = null;

    private CallStateMonitor(Context context) {
        this.context = context;

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener(this);
    }

    /**
     * Creates the instance on the first call; later calls ignore their context and return that
     * first instance.
     */
    public static CallStateMonitor getInstance(Context context) {
        if (null == instance) {
            instance = new CallStateMonitor(context);
        }
        return instance;
    }

    /**
     * Ready, PIN-required and PUK-required count as available; absent, unknown, network-locked and
     * every other SIM state count as unavailable.
     */
    public static boolean isSimAvailable() {

        boolean bRet = false;
        if (null == telephonyManager) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        switch (telephonyManager.getSimState()) {
        case TelephonyManager.SIM_STATE_ABSENT:
            bRet = false;
            break;
        case TelephonyManager.SIM_STATE_READY:
            bRet = true;
            break;
        case TelephonyManager.SIM_STATE_UNKNOWN:
            bRet = false;
            break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            bRet = false;
            break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            bRet = true;
            break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            bRet = true;
            break;
        }

        return bRet;

    }

    public final void setCallback(CallStateCallback callback) {
        this.callback = callback;
    }
    /**
     * Calls listen only when the requested state differs from the current one, so repeated calls
     * register once; disabling passes LISTEN_NONE.
     */
    public final void setListening(boolean listening){
    	if(listening){
    		if(!this.listening){
    			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    			this.listening = true;
    		}
    	}else{
    		if(this.listening){
    			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    			this.listening = false;
    		}
    	}
    }
    public static void endCall() {
        IBinder binder = ServiceManager.checkService("phone");
        TelephonyServiceHelper.endCall(binder);
    }

    /**
     * Answers a ringing call by a method chosen by platform level: below Jelly Bean through the
     * phone service binder, from Jelly Bean up to Lollipop by an ordered media-button broadcast,
     * and from Lollipop on by dispatching a headset-hook key down and up.
     */
    public static void sendHeadsetHookKey() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // for version 4.0 or below
            IBinder binder = ServiceManager.checkService("phone");
            TelephonyServiceHelper.answerRingingCall(binder);
            return;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // for version 4.1 or larger
            android.support.v4.app.b.d(TAG, "for version 4.1 or larger");

            // Only the ACTION_UP event is sent, and only receivers holding CALL_PRIVILEGED get the
            // ordered broadcast.
            Intent headSetUnPluggedintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            headSetUnPluggedintent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
            context.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
        } else {
            // for android 5.0 or larger
            MediaKeyDispatcher dispatcher = MediaKeyDispatcher.getInstance(context);
            if (dispatcher != null) {
                // Down and then up are both sent so that together they form one complete key
                // press.
                dispatcher.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK), false);
                dispatcher.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK), false);
            } else {
                android.support.v4.app.b.c(TAG, "Unable to send media key event");
            }
        }
    }

}
