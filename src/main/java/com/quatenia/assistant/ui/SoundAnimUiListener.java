/*
 * Drives the activity from business events. State codes update the animation view directly,
 * partial recognition text is posted to the activity's handler as message 0, and business state
 * changes are only logged.
 */
package com.quatenia.assistant.ui;

import android.support.v4.app.b;

final class SoundAnimUiListener extends UiEventListener {
    private static final String TAG = "AssistantSoundAnimActivity";

    private AssistantSoundAnimActivity activity;

    SoundAnimUiListener(AssistantSoundAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(int event) {
        super.onEvent(event);
        activity.animationView.updateState(event);
    }

    @Override
    public final void onPartialResult(String text) {
        super.onPartialResult(text);
        activity.handler.obtainMessage(0, text).sendToTarget();
    }

    @Override
    public final void onBusinessStateChanged(int changeType) {
        super.onBusinessStateChanged(changeType);
        b.a(TAG, "onBusinessStateChanged : "+changeType);
    }

}
