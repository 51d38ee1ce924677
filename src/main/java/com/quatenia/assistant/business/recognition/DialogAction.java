/*
 * Abstract base for one voice dialog flow: it keeps a context and an optional callback, gives
 * no-op defaults for stop, pause and handleResult, and offers three final notify helpers that
 * forward to the callback. Each helper returns whether anything was notified, so subclasses can
 * tell whether a listener exists.
 */
package com.quatenia.assistant.business.recognition;

import android.content.Context;
import android.support.v4.app.b;

import com.quatenia.result.BaseResult;

/**
 * Base for dialog flows. Subclasses report back through the notify methods. When no callback was
 * given, those methods do nothing and return false.
 */
public abstract class DialogAction {
    public Context context = null;
    /**
     * Set only in the constructor, so whether it is null never changes for the life of the action.
     */
    private RecognitionCallback callback = null;

    public void stop() {
    }

    public void handleResult(BaseResult result) {
    }

    /**
     * Returns whether a callback received the code. It returns false when the callback is null.
     */
    protected final boolean notifyRecognition(int recoResult) {
        // The code is logged with an empty tag before the callback check, so it is logged even
        // with no listener.
        b.a("", "performRecognition :" + recoResult);
        boolean hasListener = false;
        if (callback != null) {
            callback.onRecognition(recoResult);
            hasListener = true;
        }
        return hasListener;
    }

    protected final boolean notifyPartial(String partial) {
        boolean hasListener = false;
        if (callback != null) {
            callback.onPartialResult(partial);
            hasListener = true;
        }
        return hasListener;
    }

    public void pause() {
    }

    /**
     * Subclasses override this; the base mode is 0.
     */
    public int getMode() {
        return 0;
    }

    /**
     * The callback's onFinish ends the session and queues a new listen three seconds later.
     */
    protected final boolean notifyFinish() {
        boolean hasListener = false;
        if (callback != null) {
            callback.onFinish();
            hasListener = true;
        }
        return hasListener;
    }
    
    /**
     * The callback may be null. Every notify method checks for that.
     */
    public DialogAction(Context context, RecognitionCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
