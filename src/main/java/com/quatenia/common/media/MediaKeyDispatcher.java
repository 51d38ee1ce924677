/*
 * Wraps the AUDIO_SERVICE AudioManager; getInstance builds a new wrapper on each call and
 * dispatchMediaKeyEvent forwards each event unchanged.
 */
package com.quatenia.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Sends media key events (such as the headset hook) to the system through the AudioManager.
 */
public final class MediaKeyDispatcher {

    private final AudioManager audioManager;

    private MediaKeyDispatcher(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /** A dispatcher for the context's AudioManager, or null when there is none. */
    public static MediaKeyDispatcher getInstance(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Callers must check for null before dispatching.
        return am == null ? null : new MediaKeyDispatcher(am);
    }

    /**
     * Dispatches one key event; a press takes a down then an up event. needWakeLock is not
     * used: AudioManager delivers the event without holding a wake lock.
     */
    public void dispatchMediaKeyEvent(KeyEvent event, boolean needWakeLock) {
        // No key action or code is checked here, so any KeyEvent is forwarded.
        audioManager.dispatchMediaKeyEvent(event);
    }
}
