/*
 * Interface through which the service pushes RecognitionMessage events to bound clients.
 */
package com.quatenia.assistant.business;

import android.os.IInterface;
import android.os.RemoteException;

import com.quatenia.assistant.business.messages.RecognitionMessage;

public  interface BusinessEventCallback  extends IInterface {
	void onEvent(RecognitionMessage msg) throws RemoteException;
}
