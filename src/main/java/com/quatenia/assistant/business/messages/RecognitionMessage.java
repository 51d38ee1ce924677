/*
 * Carries a recognition event, a type code and optional text, to the result listener and across a
 * Parcel. The Parcel constructor reads fields in the order writeToParcel writes them: type, then
 * text.
 */
package com.quatenia.assistant.business.messages;

import android.os.Parcel;
import android.os.Parcelable;

public final class RecognitionMessage extends ParcelableBase {
    private String text;
    private int type = -1;
    
    public static final Parcelable.Creator<RecognitionMessage> CREATOR = new RecognitionMessageCreator();

    /**
     * With no argument the type is 1.
     */
    public RecognitionMessage() {
        this.type = 1;
    }
    
    public RecognitionMessage(int type) {
        this.type = type;
    }
    
    /**
     * Any change to the write order in writeToParcel needs the same change to this read order.
     */
    public RecognitionMessage(Parcel in) {
        this.type = in.readInt();
        this.text = in.readString();
    }
    
    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }
    
    public final int getType() {
        return this.type;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.type);
        out.writeString(this.text);
    }
}
