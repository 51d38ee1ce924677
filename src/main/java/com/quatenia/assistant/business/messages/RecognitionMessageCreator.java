/*
 * Rebuilds a RecognitionMessage from a Parcel through its Parcel constructor and allocates typed
 * arrays; RecognitionMessage.CREATOR holds the single instance.
 */
package com.quatenia.assistant.business.messages;

import android.os.Parcel;
import android.os.Parcelable;

final class RecognitionMessageCreator implements Parcelable.Creator {

    @Override
    public final RecognitionMessage createFromParcel(Parcel in) {
        return new RecognitionMessage(in);
    }

    @Override
    public final RecognitionMessage[] newArray(int size) {
        return new RecognitionMessage[size];
    }

}
