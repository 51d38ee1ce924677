/*
 * Delayed task posted by DelayedContentObserver that calls the observer's listener when it is set.
 */
package com.quatenia.assistant.contact;

final class DelayedNotifier implements Runnable
{
    private DelayedContentObserver observer;

    DelayedNotifier(DelayedContentObserver observer)
    {
        this.observer = observer;
    }

    @Override
    public final void run()
    {
        if (this.observer.listener != null)
            this.observer.listener.onChanged();
    }
}
