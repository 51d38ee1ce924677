/*
 * Service implementation behind the binder. It forwards UI events to its BusinessController and
 * adds or removes callbacks in the controller's RemoteCallbackList, locking the list as
 * notifyUiMessage does.
 */
package com.quatenia.assistant.business;

import com.quatenia.assistant.business.messages.UiEvent;

final class BusinessServiceStub extends BusinessServiceStubBase {

	private BusinessController manager;

	BusinessServiceStub(BusinessController manager) {
		this.manager = manager;
	}

	@Override
	public final void processMessage(UiEvent event) {
		manager.processUiMessage(event);
	}

	@Override
	public final void registerCallback(BusinessEventCallback callback) {
		synchronized (manager.callbacks) {
			// Null callbacks are skipped.
			if (callback != null)
				manager.callbacks.register(callback);
		}
	}

	@Override
	public final void unregisterCallback(BusinessEventCallback callback) {
		synchronized (manager.callbacks) {
			if (callback != null)
				manager.callbacks.unregister(callback);
		}
	}

}
