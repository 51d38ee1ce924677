/*
 * Schedules the activity's delayed finish when a touch is released.
 */
package com.quatenia.assistant.ui;

import android.view.MotionEvent;
import android.view.View;

final class AnimTouchListener implements View.OnTouchListener {
    private AssistantSoundAnimActivity activity;

    AnimTouchListener(AssistantSoundAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //松开时 延迟结束
            activity.scheduleDelayedFinish();
        }
        // Returning true consumes ACTION_DOWN too, which the view needs in order to receive the
        // later ACTION_UP.
        return true;
    }
}
