/*
 * A Parcelable value holding a category, a character and a text, where equality and hash code
 * depend only on the text.
 */
package com.talvotro.welove.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

public class Emojicon implements Parcelable {

    private int category;
	private char character;

    private String text;

    /**
     * Reads fields in the order writeToParcel writes them: category int, character widened to int,
     * then text.
     */
    public Emojicon(Parcel in) {
        this.category = in.readInt();
        this.character = (char)in.readInt();
        this.text = in.readString();
    }
	
	private Emojicon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.category);
        dest.writeInt(this.character);
        dest.writeString(this.text);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same text are equal whatever their category or character,
        // matching hashCode.
        return (o instanceof Emojicon) && text.equals(((Emojicon) o).text);
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Emojicon> CREATOR = new Parcelable.Creator<Emojicon>() {
        public Emojicon createFromParcel(Parcel in) {
            return new Emojicon(in);
        }

        public Emojicon[] newArray(int size) {
            return new Emojicon[size];
        }
    };

}
