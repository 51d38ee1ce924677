/*
 * Passes telephony call-state changes to the owning monitor's callback, but only when the new
 * state differs from the last one seen, so repeated ringing, off-hook or idle reports each produce
 * one callback. The last state is seeded from the telephony manager at construction, so the
 * monitor must set its static manager before creating this listener.
 */
package com.quatenia.assistant.phone;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
    /**
     * Last call state passed to the callback; each new state is compared with it so that repeats
     * are suppressed.
     */
    private int lastState;

    private CallStateMonitor  owner;
    
    CallStateListener(CallStateMonitor owner){
    	super();
    	// Reads the static manager, which the CallStateMonitor constructor assigns just before it
    	// creates this listener.
    	this.lastState = CallStateMonitor.telephonyManager.getCallState();
    	this.owner = owner;
    }
    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        android.support.v4.app.b.a(CallStateMonitor.TAG, "onCallStateChanged received on 0state=" + state);
        switch (state) {
        // 手机处于振铃状态
        case TelephonyManager.CALL_STATE_RINGING:
            android.support.v4.app.b.a(CallStateMonitor.TAG, "onCallStateChanged CALL_STATE_RINGING ");
            if (lastState != TelephonyManager.CALL_STATE_RINGING) {
            	// lastState still advances when no callback is set, so transitions seen before
            	// setCallback are dropped, not replayed later.
            	if(this.owner.callback!= null){
            		this.owner.callback.onStateChanged(lastState,state,incomingNumber);
            	}            	
                lastState = TelephonyManager.CALL_STATE_RINGING;
            }
            break;
        // 手机处于通话中状态
        case TelephonyManager.CALL_STATE_OFFHOOK:
            android.support.v4.app.b.a(CallStateMonitor.TAG, "onCallStateChanged CALL_STATE_OFFHOOK");
            if (lastState != TelephonyManager.CALL_STATE_OFFHOOK) {
            	if(this.owner.callback!= null){
            		this.owner.callback.onStateChanged(lastState,state,incomingNumber);
            	} 
                lastState = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            break;
        // 手机处于空闲状态
        case TelephonyManager.CALL_STATE_IDLE:
            android.support.v4.app.b.a(CallStateMonitor.TAG, "onCallStateChanged CALL_STATE_IDLE");

            if (lastState != TelephonyManager.CALL_STATE_IDLE) {
            	if(this.owner.callback!= null){
            		this.owner.callback.onStateChanged(lastState,state,incomingNumber);
            	} 
                lastState = TelephonyManager.CALL_STATE_IDLE;
            }
            break;
        default:
            // Unrecognised states fire no callback; the stored state is re-read from the manager
            // instead.
            lastState = CallStateMonitor.telephonyManager.getCallState();
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
