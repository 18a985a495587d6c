package com.solmetix.ringtone.callshow.enity;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaDetailBean implements Parcelable {

    public String url;
    public String title;
    public String videoPath;
    public String audioPath;

    public MediaDetailBean() {

    }

    /**
     * Fields are read in the order title, url, which must match writeToParcel; swapping either
     * side swaps the two strings after unparceling.
     */
    protected MediaDetailBean(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * newArray only allocates the array, so every entry starts as null.
     */
    public static final Creator<MediaDetailBean> CREATOR = new Creator<MediaDetailBean>() {
        @Override
        public MediaDetailBean createFromParcel(Parcel in) {
            return new MediaDetailBean(in);
        }

        @Override
        public MediaDetailBean[] newArray(int size) {
            return new MediaDetailBean[size];
        }
    };

}
