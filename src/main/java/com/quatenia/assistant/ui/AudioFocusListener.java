/*
 * Only logs each audio-focus change code under the activity's tag; the activity passed in is not
 * kept.
 */
package com.quatenia.assistant.ui;

import android.media.AudioManager;
import android.support.v4.app.b;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AssistantSoundAnimActivity";

    AudioFocusListener(AssistantSoundAnimActivity activity) {
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        //记录焦点的改变
        b.a(TAG, "onAudioFocusChange:" + focusChange);

    }
}
