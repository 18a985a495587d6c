package com.velbeno.ringtone.parts.params;

import android.os.Parcel;
import android.os.Parcelable;

public final class PublishIntentParams implements Parcelable {

    /**
     * The whole array goes into the Parcel, so large data counts against the Binder transaction
     * size limit.
     */
    public byte[] data;
    public String title;
    public String description;
    public PassThroughParams passThroughParams;

    /**
     * createByteArray pairs with writeByteArray, and a null array comes back as null. The nested
     * params use their own class loader so the Creator can be found.
     */
    protected PublishIntentParams(Parcel in) {
        data = in.createByteArray();
        title = in.readString();
        description = in.readString();
        passThroughParams = in.readParcelable(PassThroughParams.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        dest.writeString(title);
        dest.writeString(description);
        // writeParcelable records the class name, so a null passThroughParams reads back as null.
        dest.writeParcelable(passThroughParams, flags);
    }

    public static final Creator<PublishIntentParams> CREATOR = new Creator<PublishIntentParams>() {
        @Override
        public PublishIntentParams createFromParcel(Parcel in) {
            return parseParams(in);
        }

        @Override
        public PublishIntentParams[] newArray(int size) {
            return newParamsArray(size);
        }

        public PublishIntentParams parseParams(Parcel in) {
            return new PublishIntentParams(in);
        }

        public PublishIntentParams[] newParamsArray(int size) {
            return new PublishIntentParams[size];
        }
    };
}
