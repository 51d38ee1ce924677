/*
 * Caller-side proxy for an event callback living behind another binder. It turns onEvent into
 * transaction 1, writing the interface token, a 1/0 presence flag and, if present, the message
 * body, in the order BusinessEventCallbackStub.onTransact reads them.
 */
package com.quatenia.assistant.business;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.quatenia.assistant.business.messages.RecognitionMessage;

final class BusinessEventCallbackProxy
  implements BusinessEventCallback
{
  private IBinder remote;

  BusinessEventCallbackProxy(IBinder remote)
  {
    this.remote = remote;
  }

  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public final void onEvent(RecognitionMessage event)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.quatenia.assistant.business.IBusinessEventCallback");
      if (event != null)
      {
        data.writeInt(1);
        event.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.remote.transact(1, data, reply, 0);
      // Rethrows any exception the receiving side wrote into the reply.
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
