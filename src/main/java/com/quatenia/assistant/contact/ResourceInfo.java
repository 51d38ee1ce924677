/*
 * Holds one media item's title, artist, path, list index and type, plus tag, label, duration,
 * position and flags. It crosses component boundaries as a Parcel, with InfoCreator as its
 * CREATOR, and is copied through clone. equals and hashCode rest only on index, title, path and
 * artist, so items that differ only in type, duration or position compare equal.
 */
package com.quatenia.assistant.contact;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResourceInfo implements Parcelable, Cloneable {
  public static final Parcelable.Creator CREATOR = new InfoCreator();
  
  private int flags;
  
  private String title;
  
  private String artist;
  
  private String path;
  
  /**
   * Only the no-argument constructor leaves this at -1; the title/artist/path constructors set 0,
   * and the Parcel constructor reads it.
   */
  private int type = -1;
  
  private long duration;
  
  private int index;
  
  private long position;
  
  private String tag;
  
  private String label;
  
  public ResourceInfo() {
    this.tag = "";
    this.label = "";
    this.duration = 0L;
    this.position = 0L;
    this.flags = 0;
  }
  
  /**
   * The byte parameter is ignored; the item gets index -1 and type 0.
   */
  public ResourceInfo(String title, String artist, String path, byte unused) {
    this(title, artist, path, -1, 0);
  }
  
  private ResourceInfo(String title, String artist, String path, int index, int type) {
    this.tag = "";
    this.label = "";
    this.duration = 0L;
    this.position = 0L;
    this.flags = 0;
    this.title = title;
    this.artist = artist;
    this.path = path;
    this.index = index;
    this.type = type;
  }
  
  /**
   * Reads fields in the exact order that writeToParcel writes them; flags and position are not
   * carried, so they stay 0 after unparcelling.
   */
  public ResourceInfo(Parcel parcel) {
    this.tag = "";
    this.label = "";
    this.duration = 0L;
    this.position = 0L;
    this.flags = 0;
    this.title = parcel.readString();
    this.artist = parcel.readString();
    this.path = parcel.readString();
    this.index = parcel.readInt();
    this.type = parcel.readInt();
    this.tag = parcel.readString();
    this.label = parcel.readString();
    this.duration = parcel.readLong();
  }
  
  public ResourceInfo(String title, String artist, String path) {
    this(title, artist, path, (byte)0);
  }
  
  /**
   * The copy keeps title, artist, path, index, type and flags, while tag, label, duration and
   * position return to their constructor defaults.
   */
  private ResourceInfo copy() {
    try {
      super.clone();
    } catch (CloneNotSupportedException cloneNotSupportedException) {
      android.support.v4.app.b.d("", "" + cloneNotSupportedException.getMessage());
    } 
    ResourceInfo resourceInfo = new ResourceInfo(this.title, this.artist, this.path, this.index, this.type);
    resourceInfo.flags = this.flags;
    return resourceInfo;
  }
  
  @Override
  public final Object clone() {
    return copy();
  }
  
  public final int describeContents() {
    return 0;
  }
  
  public final boolean equals(Object object) {
    if (this == object)
      return true; 
    if (object == null)
      return false; 
    if (getClass() != object.getClass())
      return false; 
    ResourceInfo other = (ResourceInfo)object;
    if (this.index != other.index)
      return false; 
    if (this.title == null) {
      if (other.title != null)
        return false; 
    } else if (!this.title.equals(other.title)) {
      return false;
    } 
    if (this.path == null) {
      if (other.path != null)
        return false; 
    } else if (!this.path.equals(other.path)) {
      return false;
    } 
    if (this.artist == null) {
      if (other.artist != null)
        return false; 
    } else if (!this.artist.equals(other.artist)) {
      return false;
    } 
    return true;
  }
  
  public final String getTitle() {
    return this.title;
  }
  
  public final String getArtist() {
    return this.artist;
  }
  
  public final String getPath() {
    return this.path;
  }
  
  public final long getDuration() {
    return this.duration;
  }
  
  public final int getIndex() {
    return this.index;
  }
  
  public final long getPosition() {
    return this.position;
  }
  
  public final int hashCode() {
    // Shifting left once before each field's hash is added makes field order matter. With index -1
    // and all three strings null, the value goes 1, 2, 4, 8 and the result is 8.
    int i = this.index + 2;
    i <<= 1;
    if (this.title != null)
      i += this.title.hashCode(); 
    i <<= 1;
    if (this.path != null)
      i += this.path.hashCode(); 
    i <<= 1;
    if (this.artist != null)
      i += this.artist.hashCode(); 
    return i;
  }
  
  public final void setArtist(String artist) {
    this.artist = artist;
  }
  
  public final void setDuration(long duration) {
    this.duration = duration;
  }
  
  public final void setFlags(int flags) {
    this.flags = flags;
  }
  
  public final void setIndex(int index) {
    this.index = index;
  }
  
  public final void setPath(String path) {
    this.path = path;
  }
  
  public final void setPosition(long position) {
    this.position = position;
  }
  
  public final void setTitle(String title) {
    this.title = title;
  }
  
  public final void setType(int type) {
    this.type = type;
  }
  
  /**
   * The order must match the Parcel constructor, since changing one without the other misreads
   * every later field; the flags argument and the flags field are not written.
   */
  public final void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.title);
    parcel.writeString(this.artist);
    parcel.writeString(this.path);
    parcel.writeInt(this.index);
    parcel.writeInt(this.type);
    parcel.writeString(this.tag);
    parcel.writeString(this.label);
    parcel.writeLong(this.duration);
  }
}
