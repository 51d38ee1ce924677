/*
 * Bind callback that turns the service's IBinder into the manager's businessProxy, registers the
 * manager's event callback on it, then reports the connection to the state listeners.
 */
package com.quatenia.assistant.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.b;

import com.quatenia.assistant.business.BusinessServiceStubBase;

final class BusinessServiceConnection implements ServiceConnection {
    private static final String TAG = "AssistantServiceManager";

    private AssistantServiceManager manager;

    BusinessServiceConnection(AssistantServiceManager manager) {
        this.manager = manager;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {

        // The proxy is set before the listeners are notified, so the commands they flush find it
        // non-null and reach the service.
        this.manager.businessProxy = BusinessServiceStubBase.asInterface(service);


        try {
            this.manager.businessProxy.registerCallback(this.manager.businessCallback);
            this.manager.notifyStateListeners(true);
        } catch (RemoteException e) {
            // not connected: the state listeners are not told
        }
    }

    /**
     * Only logs; businessProxy and serviceConnection keep their values.
     */
    public final void onServiceDisconnected(ComponentName name) {
        b.a(TAG, "onServiceDisconnected");

    }
}
