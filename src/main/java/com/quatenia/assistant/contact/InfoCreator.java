/*
 * Rebuilds ResourceInfo objects from a parcel for ResourceInfo.CREATOR, using the constructor that
 * reads fields in write order.
 */
package com.quatenia.assistant.contact;

import android.os.Parcel;
import android.os.Parcelable;

final class InfoCreator implements Parcelable.Creator {
  public final Object createFromParcel(Parcel parcel) {
    return new ResourceInfo(parcel);
  }
  
  public final Object[] newArray(int size) {
    return new ResourceInfo[size];
  }
}
