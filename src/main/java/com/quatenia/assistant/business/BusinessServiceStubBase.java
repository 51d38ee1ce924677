/*
 * Base of the service binder that decodes incoming transactions and dispatches them to the
 * abstract interface methods. Transaction 1 carries a UiEvent with a 1/0 presence flag.
 * Transactions 2 and 3 carry a callback binder, which asInterface turns back into a
 * BusinessEventCallback.
 */
package com.quatenia.assistant.business;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quatenia.assistant.business.messages.UiEvent;

public abstract class BusinessServiceStubBase extends Binder implements
		BusinessServiceInterface {
	/**
	 * Same-process callers get the stub object itself; others get a BusinessServiceProxy that
	 * marshals each call.
	 */
	public static BusinessServiceInterface asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface iface = binder
				.queryLocalInterface("com.quatenia.assistant.business.IBusinessService");

		if ((iface != null)
				&& (iface instanceof BusinessServiceInterface))
			return ((BusinessServiceInterface) iface);
		return new BusinessServiceProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public BusinessServiceStubBase() {
		// Registers this object under the descriptor so queryLocalInterface can find it
		// in-process.
		attachInterface(this,
				"com.quatenia.assistant.business.IBusinessService");
	}

	@Override
	public boolean onTransact(int code, Parcel data,
			Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// Unknown codes go to Binder's default handling.
		default:
			return super.onTransact(code, data, reply,
					flags);
		case INTERFACE_TRANSACTION:
			reply.writeString("com.quatenia.assistant.business.IBusinessService");
			return true;
		case 2:
			// enforceInterface rejects a parcel whose token is not this service's descriptor.
			data
					.enforceInterface("com.quatenia.assistant.business.IBusinessService");
			// A binder in this process resolves to the local callback object; one from another
			// process is wrapped in BusinessEventCallbackProxy.
			registerCallback(BusinessEventCallbackStub.asInterface(data
					.readStrongBinder()));
			reply.writeNoException();
			return true;
		case 3:
			data
					.enforceInterface("com.quatenia.assistant.business.IBusinessService");
			unregisterCallback(BusinessEventCallbackStub
					.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		case 1:
			data
					.enforceInterface("com.quatenia.assistant.business.IBusinessService");
			UiEvent event;
			if (data.readInt() != 0) {
				event = UiEvent.CREATOR.createFromParcel(data);
			} else {
				event = null;
			}
			processMessage(event);
			reply.writeNoException();
			return true;
		}
	}
}
