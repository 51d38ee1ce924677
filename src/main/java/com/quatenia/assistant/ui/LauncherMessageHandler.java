/*
 * Handler bound to the Looper of the thread that creates it, so startMainActivity runs on that
 * thread for each delivered message.
 */
package com.quatenia.assistant.ui;

import android.os.Handler;
import android.os.Message;

final class LauncherMessageHandler extends Handler {
    private AssistsantLauncherActivity activity;

    LauncherMessageHandler(AssistsantLauncherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message triggers startMainActivity, whatever its what value.
        activity.startMainActivity();
    }
}
