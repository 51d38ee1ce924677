/*
 * Base for the message types that cross a Parcel; it writes nothing itself, so each subclass calls
 * super and then writes every field.
 */
package com.quatenia.assistant.business.messages;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
