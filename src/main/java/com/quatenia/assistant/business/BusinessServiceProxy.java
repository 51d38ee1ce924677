/*
 * Caller-side proxy for the service binder. processMessage, registerCallback and
 * unregisterCallback become transactions 1, 2 and 3, which must match the codes in
 * BusinessServiceStubBase.onTransact. Each call writes the interface token first, then the
 * payload, and recycles both parcels even when the transaction throws.
 */
package com.quatenia.assistant.business;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.quatenia.assistant.business.messages.UiEvent;

final class BusinessServiceProxy implements BusinessServiceInterface {
	private IBinder remote;

	BusinessServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void processMessage(UiEvent msg) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.quatenia.assistant.business.IBusinessService");
			// The 1/0 flag lets the receiving side tell a null event from a marshalled one.
			if (msg != null) {
				data.writeInt(1);
				msg.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void registerCallback(BusinessEventCallback callback)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data
					.writeInterfaceToken("com.quatenia.assistant.business.IBusinessService");
			// A null callback travels as a null binder; on the receiving side asInterface then
			// yields null and the stub ignores it.
			IBinder binder = null;
			if (callback != null)
				binder = callback.asBinder();

			data.writeStrongBinder(binder);
			remote.transact(2, data, reply, 0);
			// Rethrows any exception the service wrote into the reply.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void unregisterCallback(BusinessEventCallback callback)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data
					.writeInterfaceToken("com.quatenia.assistant.business.IBusinessService");
			IBinder binder = null;

			if (callback != null)
				binder = callback.asBinder();
			data.writeStrongBinder(binder);
			remote.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
