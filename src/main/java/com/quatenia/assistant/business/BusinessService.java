/*
 * Android service that owns a single BusinessController and returns the controller's Binder stub
 * to clients. The controller is created lazily on bind or start. Unbinding sends a type-4 UiEvent
 * to the controller, and destroying the service releases the controller.
 */
package com.quatenia.assistant.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.b;

import com.quatenia.assistant.business.messages.UiEvent;

public class BusinessService extends Service {
    private static final String logTag =
            BusinessService.class.getSimpleName();

    private BusinessController businessManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        b.a(logTag, "onBind:" + intent);
        ensureManager();
        return businessManager.stub;
    }

    /**
     * Lazy creation means a start followed by a bind reuses one controller, and with it one stub
     * and one callback list.
     */
    private void ensureManager() {
        if (this.businessManager == null)
            this.businessManager = new BusinessController(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        b.a(logTag, "onCreate");
    }

    @Override
    public void onDestroy() {
        b.a(logTag, "onDestroy");
        businessManager.release();
        businessManager = null;
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        b.a(logTag, "onRebind:" + intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        b.a(logTag, "onStartCommand:" + intent + ", startId = " + startId);
        ensureManager();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        b.a(logTag, "onUnbind:" + intent);
        if (businessManager != null) {
            // Per processUiMessage, type 4 sets the state to 2 and forwards the event to the
            // engine.
            UiEvent event = new UiEvent(4);
            businessManager.processUiMessage(event);
        }
        return super.onUnbind(intent);
    }
}
