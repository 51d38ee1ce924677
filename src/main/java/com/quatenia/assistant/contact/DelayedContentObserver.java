/*
 * Content observer that debounces change notifications. Each onChange reschedules one shared
 * DelayedNotifier on the given handler, so the ChangeListener runs only once changes stop for 3
 * seconds.
 */
package com.quatenia.assistant.contact;

import android.database.ContentObserver;
import android.os.Handler;

final class DelayedContentObserver extends ContentObserver
{
    private Handler handler = null;
    private Runnable notifier;
    /**
     * Package-private so DelayedNotifier can reach the listener.
     */
    ChangeListener listener = null;

    public DelayedContentObserver(ContactManager manager, Handler handler,
            ChangeListener listener)
    {
        // Passing the handler makes onChange run on that handler's thread.
        super(handler);
        notifier = new DelayedNotifier(this);
        this.handler = handler;
        this.listener = listener;
    }

    // Coalesces bursts of changes into one notification 3 seconds after the last one.
    @Override
    public final void onChange(boolean selfChange)
    {
        this.handler.removeCallbacks(this.notifier);
        this.handler.postDelayed(this.notifier, 3000L);
    }
}
