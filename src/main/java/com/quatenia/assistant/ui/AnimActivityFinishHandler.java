package com.quatenia.assistant.ui;

import android.os.Handler;
import android.os.Message;

final class AnimActivityFinishHandler extends Handler {

    /**
     * Only this message code finishes the activity. A pending message keeps the activity referenced
     * until it is delivered.
     */
    final static int MSG_FINISH = 10;

    private AssistantSoundAnimActivity activity;

    AnimActivityFinishHandler(AssistantSoundAnimActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_FINISH:
                activity.finish();
                break;
        }
    }
}
