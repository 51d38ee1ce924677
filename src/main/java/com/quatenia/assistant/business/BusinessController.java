/*
 * Connects a VoiceController to UI clients bound over Binder. Recognition messages from the engine
 * are broadcast to every registered BusinessEventCallback. UI events that arrive through the stub
 * update the StateHolder and are passed to the engine. Each real state change comes back through
 * onStateChanged as a type-200 message whose text is the new state number. The callback list is
 * shared with BusinessServiceStub, which registers and unregisters under the same lock.
 */
package com.quatenia.assistant.business;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.b;

import com.quatenia.assistant.business.messages.RecognitionMessage;
import com.quatenia.assistant.business.messages.UiEvent;
import com.quatenia.assistant.business.recognition.ResultListener;
import com.quatenia.assistant.business.recognition.VoiceController;

public class BusinessController implements ResultListener, StateChangeListener {
	private static final String logTag = BusinessController.class
			.getSimpleName();

	private VoiceController engine = null;
	private StateHolder stateHolder = null;

	/**
	 * Package-private so BusinessServiceStub can register and unregister on it; every access here
	 * and in the stub synchronizes on this object, so registration cannot interleave with a
	 * broadcast.
	 */
	final RemoteCallbackList<BusinessEventCallback> callbacks = new RemoteCallbackList<>();

	BusinessServiceStubBase stub = new BusinessServiceStub(this);

	public BusinessController(Context context) {
		engine = new VoiceController(context);
		engine.setListener(this);
		this.stateHolder = new StateHolder();
		this.stateHolder.setListener(this);
	}

	private void notifyUiMessage(RecognitionMessage msg) {
		synchronized (callbacks) {
			b.a(logTag, "notifyUiMessage() begin");

			// beginBroadcast must be paired with finishBroadcast below, and broadcasts may not
			// nest, which the surrounding lock also guards.
			int count = callbacks.beginBroadcast();

			for (int i = 0; i < count; ++i) {
				BusinessEventCallback callback = callbacks.getBroadcastItem(i);

				if (callback == null)
					continue;

				// A failing client is only logged, so the remaining callbacks still get the
				// message.
				try {
					callback.onEvent(msg);
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}

			callbacks.finishBroadcast();
		}
	}

	public final void release() {
		this.engine.release();
		this.engine = null;
	}

	@Override
	public final void onMessage(RecognitionMessage msg) {
		// Type 11 only switches the state and is not forwarded to the UI.
		if (msg.getType() == 11) {
			stateHolder.setState(2);
		} else {
			notifyUiMessage(msg);
		}
	}

	public final void processUiMessage(UiEvent event) {
		if (event == null) {
			b.a(logTag, "processUIMessage: nothing to do...");
			return;
		}

		b.a(logTag, "processUIMessage : " + event);

		// Type 4 moves to state 2 and type 3 to state 3 before forwarding; type 2 is only
		// forwarded, and any other type is dropped.
		switch (event.getType()) {
		case 4:
			stateHolder.setState(2);
			this.engine.processUiEvent(event);
			break;
		case 3:
			stateHolder.setState(3);
			this.engine.processUiEvent(event);
			break;
		case 2:
			this.engine.processUiEvent(event);
			break;
		}
	}

	@Override
	public final void onStateChanged() {
		// For example, a change to state 3 sends a type-200 message with text "3".
		RecognitionMessage message = new RecognitionMessage(200);
		message.setText(String.valueOf(stateHolder.getState()));
		notifyUiMessage(message);
	}
}
