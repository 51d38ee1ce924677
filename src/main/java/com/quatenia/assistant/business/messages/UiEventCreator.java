/*
 * Rebuilds a UiEvent from a Parcel by reading its one int, and allocates UiEvent arrays for
 * UiEvent.CREATOR.
 */
package com.quatenia.assistant.business.messages;

import android.os.Parcel;
import android.os.Parcelable;

final class UiEventCreator implements Parcelable.Creator {

    @Override
    public final UiEvent createFromParcel(Parcel in) {
        return new UiEvent(in);
    }

    @Override
    public final UiEvent[] newArray(int size) {
        return new UiEvent[size];
    }
}
