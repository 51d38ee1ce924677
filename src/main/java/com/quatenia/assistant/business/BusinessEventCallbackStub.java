/*
 * Receiving side of the event callback. Subclasses implement onEvent, and onTransact unpacks
 * transaction 1 into a RecognitionMessage before calling it. asInterface returns the local object
 * when the binder lives in this process and otherwise wraps the binder in
 * BusinessEventCallbackProxy.
 */
package com.quatenia.assistant.business;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quatenia.assistant.business.messages.RecognitionMessage;

public abstract class BusinessEventCallbackStub extends Binder implements
		BusinessEventCallback {
	public BusinessEventCallbackStub() {
		// Registers this object under the descriptor so queryLocalInterface finds it for
		// in-process callers.
		attachInterface(this, "com.quatenia.assistant.business.IBusinessEventCallback");
	}
	
	public static BusinessEventCallback asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface iface = binder
				.queryLocalInterface("com.quatenia.assistant.business.IBusinessEventCallback");
		
		if ((iface != null) && (iface instanceof BusinessEventCallback))
			return (BusinessEventCallback) iface;
		return new BusinessEventCallbackProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data,
			Parcel reply, int flags) throws RemoteException {
		switch (code)
		{
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("com.quatenia.assistant.business.IBusinessEventCallback");
			return true;
		case 1:
			data.enforceInterface("com.quatenia.assistant.business.IBusinessEventCallback");
			RecognitionMessage message;
			// A 0 flag means the sender passed null, so onEvent is called with null.
			if (data.readInt() != 0)
			{
				message = RecognitionMessage.CREATOR.createFromParcel(data);
			}
			else
			{
				message = null;
			}
			onEvent(message);
			reply.writeNoException();
			return true;
		}
	}
}
