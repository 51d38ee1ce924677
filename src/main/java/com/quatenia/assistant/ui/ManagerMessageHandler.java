/*
 * Runs the manager's commands on the handler's thread. START only logs, and STOP unbinds and
 * resets the manager's connection state. UIACTION forwards a UiEvent to the business proxy, and
 * reports failure to the state listeners when there is no proxy or the remote call throws.
 */
package com.quatenia.assistant.ui;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.b;

import com.quatenia.assistant.business.messages.UiEvent;

final class ManagerMessageHandler extends Handler {

    private static final String TAG = "AssistantServiceManager";

    /** 与业务通信三个命令 */
    public final static int
            MSG_MANAGER_START   = 1 ,
            MSG_MANAGER_STOP    = 2 ,
            MSG_MANAGER_UIACTION= 3 ;


    private AssistantServiceManager manager;

    ManagerMessageHandler(AssistantServiceManager manager) {
        super();
        this.manager = manager;
    }
    @Override
    public final void handleMessage(final Message msg) {

        switch (msg.what) {
            case MSG_MANAGER_START:
                b.a(TAG, "handle start() ...... ");
                break;
            case MSG_MANAGER_STOP:
                b.a(TAG, "handle stop() ...... ");
                // Null when no bind was made or a failed retry reset it, in which case there is
                // nothing to unbind.
                if (manager.serviceConnection != null) {
                    manager.context.unbindService(manager.serviceConnection);
                }
                // Commands still queued, such as a START waiting for the connection, are dropped.
                manager.pendingMessages.clear();
                manager.businessProxy = null;
                manager.serviceConnection = null;
                // State listeners must be added again before the next startVoiceService to hear
                // about the new connection.
                manager.stateListeners.clear();
                break;
            case MSG_MANAGER_UIACTION:


                UiEvent uiAction = (UiEvent) msg.obj;

                boolean isServiceRunning = true;
                // The proxy can be null here when STOP was handled between sending and handling,
                // or when a failure notice flushed the queue.
                if (manager.businessProxy == null) {
                    isServiceRunning = false;
                }
                if (!isServiceRunning) {
                    manager.notifyStateListeners(false);
                    b.d(TAG, "not connected to the business service");
                } else {
                    try {
                        manager.businessProxy.processMessage(uiAction);
						b.a(TAG,"handleUIAction ："+uiAction);
                    } catch (RemoteException e) {
                        b.d(TAG, "handleUIMessage() failed:\n" + e);
                        manager.notifyStateListeners(false);
                    }
                }
                break;
        }
    }

}
