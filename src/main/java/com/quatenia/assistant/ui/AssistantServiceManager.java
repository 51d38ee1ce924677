/*
 * Single manager that binds to BusinessService and relays UI commands to it. Each command becomes
 * a Message for ManagerMessageHandler. While no service proxy exists, the message waits in
 * pendingMessages. BusinessServiceConnection then sets the proxy and notifies the
 * ServiceStateListeners, whose callback flushes the queue to the handler. Business events come
 * back through BusinessEventCallback, which hands them to the registered UiEventListeners. Calls
 * go startVoiceService first, then setListening or cancelSession, and stopVoiceService last; stop
 * unbinds and drops queued commands and state listeners.
 */
package com.quatenia.assistant.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.b;

import com.quatenia.assistant.business.BusinessService;
import com.quatenia.assistant.business.BusinessServiceInterface;
import com.quatenia.assistant.business.messages.UiEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 语音助手的UI管理类. 负责绑定业务服务, 把界面的操作转发给业务,
 * 并把业务事件分发给已注册的UiEventListener. <br>
 * 注: 使用完毕需调用{@link #stopVoiceService()}接口,以解除与业务服务的绑定
 */
public final class AssistantServiceManager {

    private static final String TAG = "AssistantServiceManager";

    private static volatile AssistantServiceManager instance = null;

    final Context context;

    //业务服务的代理对象
    BusinessServiceInterface businessProxy = null;

    //服务连接器
    ServiceConnection serviceConnection = null;

    //业务事件回调
    final com.quatenia.assistant.business.BusinessEventCallback businessCallback = new BusinessEventCallback(this);

    //服务状态监听器
    ArrayList<ServiceStateListener> stateListeners = null;

    //UI事件监听器集合
    final Set<UiEventListener> uiListeners = Collections.newSetFromMap(new ConcurrentHashMap<UiEventListener, Boolean>(4, 0.9f, 1));

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * getInstance, so that thread needs a Looper and every command is handled on it.
     */
    private Handler handler = new ManagerMessageHandler(this);

    final Queue<Message> pendingMessages = new LinkedList<Message>();

    private AssistantServiceManager(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        this.context = ctx;
        this.stateListeners = new ArrayList<ServiceStateListener>();
    }

    /** 单例获取管理器 */
    public synchronized static AssistantServiceManager getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument; a null
        // context on the first call throws IllegalArgumentException.
        if (instance == null) {
            instance = new AssistantServiceManager(context);
        }
        return instance;
    }


    private void sendOrQueue(Message msg) {
        // A null proxy means not connected yet, or stopped, so the message is parked here; if it
        // were handled now, UIACTION would only report a failure.
        if (businessProxy == null) {
            pendingMessages.offer(msg);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * 停止语音服务
     */
    public void stopVoiceService() {
        b.a(TAG, "stopVoiceService() ...... ");
        // Like any command, STOP is queued while the proxy is null, so a stop issued before the
        // connection completes waits for the next flush.
        this.sendOrQueue(Message.obtain(handler, ManagerMessageHandler.MSG_MANAGER_STOP));
    }

    /** 连接状态改变时, 把未连接时排队的命令交给处理器 */
    void sendPendingMessages() {
        Message msg;
        while ((msg = pendingMessages.poll()) != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * 启动语音服务
     */
    public void startVoiceService(int i) {
        // A non-null connection means a bind is already in place, so binding is skipped and START
        // is sent directly.
        if (this.serviceConnection == null) {

            this.serviceConnection = new BusinessServiceConnection(this);

            Intent serviceIntent = new Intent("com.quatenia.assistant.action.BUSINESS_SERVICE");
            //指定组件进行绑定
            serviceIntent.setComponent(new ComponentName(context, BusinessService.class));
            serviceIntent.putExtra("com.quatenia.assistant.extra.SERVICE_START_MODE", 0);

            boolean result = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            //判断是否与服务连接成功了
            if (!result) {//绑定失败时重试一次
                b.d(TAG, "bind to business service failed");
                // Retries the bind once. After the retry the method returns without sending START;
                // a failed retry resets serviceConnection, so the next call binds again.
                result = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                b.d(TAG, "bindService result: " + result);
                if (!result) {
                    notifyStateListeners(false);
                    this.serviceConnection = null;
                } else if (businessProxy != null) {
                    notifyStateListeners(true);
                }
                return;
            }
        }
        // After a first-try bind the proxy is still null, so START is queued here and sent when
        // onServiceConnected notifies the state listeners.
        this.sendOrQueue(Message.obtain(handler, ManagerMessageHandler.MSG_MANAGER_START, 0));
    }

    /**
     * 添加UI事件监听器,用于接收业务事件回调
     *
     * @see UiEventListener
     */
    final void addUiListener(UiEventListener listener) {
        uiListeners.add(listener);
    }

    /**
     * 设置服务状态监听器，当服务开启和关闭状态发生改变时回调
     *
     * @see ServiceStateListener
     */
    public void addStateListener(ServiceStateListener stateListener) {
        if (!this.stateListeners.contains(stateListener)) {
            this.stateListeners.add(stateListener);
        }
    }

    /** 设置语音交互<b>状态</b> */
    public void setListening(boolean listen) {
        // True sends UiEvent code 3 and false sends code 4; ManagerMessageHandler passes the event
        // unchanged to processMessage.
        UiEvent action =
                listen ? new UiEvent(3) : new UiEvent(4);
        this.sendOrQueue(Message.obtain(handler, ManagerMessageHandler.MSG_MANAGER_UIACTION, action));
    }

    public void cancelSession() {
        UiEvent action = new UiEvent(2);
        this.sendOrQueue(Message.obtain(handler,ManagerMessageHandler.MSG_MANAGER_UIACTION,action));
    }


    /** 移除UI事件监听器 */
    final void removeUiListener(UiEventListener listener) {
        if (listener != null) {
            uiListeners.remove(listener);
        }
    }

    //无论连接状态如何,都通知所有状态监听器
    void notifyStateListeners(boolean isConnected) {
        if (this.stateListeners != null) {
            Iterator<ServiceStateListener> it = this.stateListeners.iterator();
            while (it.hasNext()) {
                ServiceStateListener listener = it.next();
                // The isConnected flag is not passed on; each listener is called the same way for
                // connect and failure notices.
                listener.onServiceStateChanged();
            }
        }
    }

}
