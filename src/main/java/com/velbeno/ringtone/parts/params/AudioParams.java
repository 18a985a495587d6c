/*
 * Parcelable audio parameters that add a channel count, a file path and optional original-song
 * info to the base MediaParams type. The original-song info travels through the parcel as a Gson
 * JSON string.
 */
package com.velbeno.ringtone.parts.params;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;

public final class AudioParams extends MediaParams {
    public static final Creator<AudioParams> CREATOR = new Creator<AudioParams>() {
        @Override
        public final AudioParams createFromParcel(Parcel parcel) {
            return new AudioParams(parcel);
        }

        @Override
        public final AudioParams[] newArray(int i) {
            return new AudioParams[i];
        }
    };
    public int channelCount;
    public final String path;
    @Nullable
    public OriginSongInfo originSong;

    /**
     * Reads in the same order writeToParcel writes: the base type via super, then channelCount,
     * then path, then the JSON string.
     */
    protected AudioParams(Parcel parcel) {
        super(parcel);
        this.channelCount = parcel.readInt();
        this.path = parcel.readString();
        String readString = parcel.readString();
        // A null or empty string leaves originSong null; the text "null" is not empty, but Gson
        // turns it back into null.
        if (!TextUtils.isEmpty(readString)) {
            this.originSong = new Gson().fromJson(readString, OriginSongInfo.class);
        }
    }

    /**
     * channelCount starts at 0 and originSong at null until a caller sets them.
     */
    public AudioParams(int i, @NonNull String str) {
        super(i);
        this.path = str;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.channelCount);
        parcel.writeString(this.path);
        // A null originSong is written as the text "null", which the parcel constructor reads back
        // as null, so an absent song survives the round trip.
        parcel.writeString(new Gson().toJson(this.originSong));
    }
}
