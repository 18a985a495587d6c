/*
 * Parcelable base that carries a single int type. AudioParams writes it first via
 * super.writeToParcel and reads it first via the Parcel constructor, so the type leads the parcel.
 */
package com.velbeno.ringtone.parts.params;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaParams implements Parcelable {
    /**
     * Builds a plain MediaParams, so unparceling through this creator reads only the type and
     * yields the base class.
     */
    public static final Creator<MediaParams> CREATOR = new Creator<MediaParams>() {
        @Override
        public final MediaParams createFromParcel(Parcel parcel) {
            return new MediaParams(parcel);
        }

        @Override
        public final MediaParams[] newArray(int i) {
            return new MediaParams[i];
        }
    };
    /**
     * Final and set once by either constructor.
     */
    public final int type;

    protected MediaParams(int i) {
        this.type = i;
    }

    protected MediaParams(Parcel parcel) {
        this.type = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
    }
}
