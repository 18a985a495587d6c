/*
 * Holds the signed-in user's identity, tokens and environment flags, and moves them between
 * processes as an Android Parcelable. CREATOR makes an empty instance and fills it through
 * readFromParcel, which must read the fields in exactly the order writeToParcel writes them.
 * logoff clears the user fields but leaves the staging flag, so the environment survives a
 * sign-out.
 */
package com.kwai.chat.sdk.signal;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientUserInfo implements Parcelable {
    private String mUserId;
    private String mServiceToken;
    private String mSSecurity;
    private boolean mHasSessionKey;
    private boolean mLogined;
    private boolean mIsStaging;

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setServiceToken(String sToken) {
        mServiceToken = sToken;
    }

    public void setSSecurity(String sSecurity) {
        mSSecurity = sSecurity;
    }

    public void setHasSessionKey(boolean hasSessionKey) {
        mHasSessionKey = hasSessionKey;
    }

    public void setLogined(boolean logined) {
        mLogined = logined;
    }

    public void setIsStaging(boolean isStaging){mIsStaging = isStaging;}

    public String getUserId() {
        return mUserId;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public String getSSecurity() {
        return mSSecurity;
    }

    public boolean getHasSessionKey() {
        return mHasSessionKey;
    }

    public boolean isLogin() {
        return mLogined;
    }

    public boolean iStaging(){return  mIsStaging;}

    /** Prefix of the user's stored settings: staging keeps its own, as the databases do. */
    public String getEnvPrefix() {
        return mIsStaging ? "staging_" : "";
    }

    /** Forgets the signed-in user and their tokens. */
    public void logoff() {
        // mIsStaging is left as it is, so getEnvPrefix returns the same prefix before and after
        // logoff.
        mUserId = null;
        mServiceToken = null;
        mSSecurity = null;
        mHasSessionKey = false;
        mLogined = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as readFromParcel
        dest.writeString(mUserId);
        dest.writeString(mServiceToken);
        dest.writeString(mSSecurity);
        // Booleans travel as ints, 1 for true and 0 for false, because they are read back with
        // readInt.
        dest.writeInt(mHasSessionKey ? 1 : 0);
        dest.writeInt(mLogined ? 1 : 0);
        dest.writeInt(mIsStaging ? 1 : 0);
    }

    public void readFromParcel(Parcel source) {
        mUserId = source.readString();
        mServiceToken = source.readString();
        mSSecurity = source.readString();
        // Any nonzero int reads as true, so a written 1 round-trips to true and 0 to false.
        mHasSessionKey = source.readInt() == 0 ? false : true;

        mLogined = source.readInt() == 0 ? false : true;
        mIsStaging = source.readInt() == 0 ? false : true;
    }

    public static final Parcelable.Creator<ClientUserInfo> CREATOR = new Parcelable.Creator<ClientUserInfo>() {
        @Override
        public ClientUserInfo createFromParcel(Parcel source) {
            // The no-arg instance starts with null strings and false flags until readFromParcel
            // overwrites every field.
            ClientUserInfo info = new ClientUserInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public ClientUserInfo[] newArray(int size) {
            return new ClientUserInfo[size];
        }
    };
}
