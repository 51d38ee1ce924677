/*
 * Carries a UI request as a single int type code into VoiceController.processUiEvent, which acts
 * only on 2, 3 and 4. Across a Parcel it writes and reads just that int.
 */
package com.quatenia.assistant.business.messages;

import android.os.Parcel;
import android.os.Parcelable;

public final class UiEvent extends ParcelableBase {
    
    private int type = -1;
    
    public static final Parcelable.Creator<UiEvent> CREATOR = new UiEventCreator();
    
    /**
     * Without an argument the type is 1, which processUiEvent ignores.
     */
    public UiEvent() {
        this(1);
    }
    
    public UiEvent(int type) {
        this.type = type;
    }
    
    public UiEvent(Parcel in) {
        this.type = in.readInt();
    }
    
    public final int getType() {
        return this.type;
    }
    
    @Override
    public final String toString() {
        return "UIEvent [mType=" + this.type + "]";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.type);
    }

}
