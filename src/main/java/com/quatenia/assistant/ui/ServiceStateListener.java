package com.quatenia.assistant.ui;

public class ServiceStateListener {

    final AssistantSoundAnimActivity activity;

    ServiceStateListener(AssistantSoundAnimActivity activity) {
        this.activity = activity;
    }

    /** 服务启动或关闭会回调此方法 */
    public void onServiceStateChanged() {
        // Called on every connect notice and every failure notice alike, and it hands the
        // manager's queued commands on each time.
        activity.serviceManager.sendPendingMessages();
    }
}
