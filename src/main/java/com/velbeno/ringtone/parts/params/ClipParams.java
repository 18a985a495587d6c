package com.velbeno.ringtone.parts.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the only constructor, so instances here come only from a Parcel.
 */
public final class ClipParams implements Parcelable {

    public final String text;
    public int startPos;
    public int endPos;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side means
     * changing the other.
     */
    protected ClipParams(Parcel in) {
        text = in.readString();
        startPos = in.readInt();
        endPos = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(startPos);
        dest.writeInt(endPos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClipParams> CREATOR = new Creator<ClipParams>() {
        @Override
        public ClipParams createFromParcel(Parcel in) {
            return parseClip(in);
        }

        @Override
        public ClipParams[] newArray(int size) {
            return newClipArray(size);
        }

        public ClipParams parseClip(Parcel in) {
            return new ClipParams(in);
        }

        public ClipParams[] newClipArray(int size) {
            return new ClipParams[size];
        }
    };
}
