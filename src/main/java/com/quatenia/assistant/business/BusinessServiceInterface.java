/*
 * Remote interface of the service: clients send UiEvents and add or remove event callbacks, and
 * any call may throw RemoteException across processes.
 */
package com.quatenia.assistant.business;

import android.os.IInterface;
import android.os.RemoteException;

import com.quatenia.assistant.business.messages.UiEvent;

public interface BusinessServiceInterface extends IInterface {
	void processMessage(UiEvent msg) throws RemoteException;

	void registerCallback(BusinessEventCallback callback)
			throws RemoteException;

	void unregisterCallback(BusinessEventCallback callback)
			throws RemoteException;
}
