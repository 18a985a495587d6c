package com.velbeno.ringtone.parts.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PassThroughParams implements Parcelable {

    /**
     * The keys fix the JSON names independent of the field names.
     */
    @SerializedName("hashTag")
    public String hashTag;

    @SerializedName("recordSource")
    public String recordSource;

    public PassThroughParams() {
    }

    /**
     * Read order must match writeToParcel: hashTag, then recordSource. Either string may be null.
     */
    protected PassThroughParams(Parcel in) {
        hashTag = in.readString();
        recordSource = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hashTag);
        dest.writeString(recordSource);
    }

    public static final Creator<PassThroughParams> CREATOR = new Creator<PassThroughParams>() {
        @Override
        public PassThroughParams createFromParcel(Parcel in) {
            return parseParams(in);
        }

        @Override
        public PassThroughParams[] newArray(int size) {
            return newParamsArray(size);
        }

        public PassThroughParams parseParams(Parcel in) {
            return new PassThroughParams(in);
        }

        public PassThroughParams[] newParamsArray(int size) {
            return new PassThroughParams[size];
        }
    };
}
