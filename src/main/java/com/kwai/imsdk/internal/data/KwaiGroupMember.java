/*
 * Group member record that converts between public fields, ContentValues for the database, and a
 * Parcel. toContentValues skips strings still at DEFAULT_VALUE and times still at 0, while status,
 * role and the anti-disturbing flag are always written. fromContentValues reads back only the keys
 * present and passes strings through UrlCodec.process. The boolean travels as 1 or 0 in both the
 * row and the Parcel.
 */
package com.kwai.imsdk.internal.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.components.utils.UrlCodec;

public class KwaiGroupMember implements Parcelable, DbEntity {
    public String groupId = DEFAULT_VALUE;
    public String userId = DEFAULT_VALUE;
    public String nickName = DEFAULT_VALUE;
    public long joinTime;
    public int status;
    public String invitedUserId = DEFAULT_VALUE;
    public boolean antiDisturbing = false;
    public long updateTime;
    public long createTime;
    public int role;

    /**
     * Reads in the order writeToParcel writes; the boolean is true only for a stored 1.
     */
    protected KwaiGroupMember(Parcel in) {
        groupId = in.readString();
        userId = in.readString();
        nickName = in.readString();
        joinTime = in.readLong();
        status = in.readInt();
        invitedUserId = in.readString();
        antiDisturbing = in.readInt() == 1;
        updateTime = in.readLong();
        createTime = in.readLong();
        role = in.readInt();
    }

    /**
     * The only public constructor; the other fields keep their defaults. For non-null ids that
     * differ from DEFAULT_VALUE, toContentValues on a new member puts groupId, userId, status 0,
     * antiDisturbing 0 and role 0.
     */
    public KwaiGroupMember(String groupId, String userId){
        this.groupId = groupId;
        this.userId = userId;
    }

    public static final Creator<KwaiGroupMember> CREATOR = new Creator<KwaiGroupMember>() {
        @Override
        public KwaiGroupMember createFromParcel(Parcel in) {
            return new KwaiGroupMember(in);
        }

        @Override
        public KwaiGroupMember[] newArray(int size) {
            return new KwaiGroupMember[size];
        }
    };

    /**
     * The capacity of 10 matches the ten possible keys. A zero joinTime, updateTime or createTime
     * is treated as unset and left out, so a real value of 0 cannot be written through this
     * method.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues(10);
        if (!groupId.equals(DEFAULT_VALUE)) {
            cv.put("groupId", groupId);
        }
        if (!userId.equals(DEFAULT_VALUE)) {
            cv.put("userId", userId);
        }
        if (!nickName.equals(DEFAULT_VALUE)) {
            cv.put("nickName", nickName);
        }

        if (joinTime != 0) {
            cv.put("joinTime", joinTime);
        }

        cv.put("status", status);

        if (!invitedUserId.equals(DEFAULT_VALUE)) {
            cv.put("invitedUserId", invitedUserId);
        }

        // Stored as an integer column, 1 for true and 0 for false, matching how fromContentValues
        // reads it back.
        cv.put("antiDisturbing", antiDisturbing ? 1 : 0);
        if (updateTime != 0) {
            cv.put("updateTime", updateTime);
        }
        if (createTime != 0) {
            cv.put("createTime", createTime);
        }
        cv.put("role", role);
        return cv;
    }

    /**
     * Keys absent from cv keep their current values, and a null cv changes nothing. antiDisturbing
     * becomes true only for a stored 1, so a stored 2 reads back as false.
     */
    @Override
    public final void fromContentValues(ContentValues cv) {
        if (cv != null) {
            if (cv.containsKey("groupId")) {
                groupId = UrlCodec.process(cv.getAsString("groupId"));
            }
            if (cv.containsKey("userId")) {
                userId = UrlCodec.process(cv.getAsString("userId"));
            }
            if (cv.containsKey("nickName")) {
                nickName = UrlCodec.process(cv.getAsString("nickName"));
            }
            if (cv.containsKey("joinTime")) {
                joinTime = cv.getAsLong("joinTime");
            }
            if (cv.containsKey("status")) {
                status = cv.getAsInteger("status");
            }
            if (cv.containsKey("invitedUserId")) {
                invitedUserId = UrlCodec.process(cv.getAsString("invitedUserId"));
            }
            if (cv.containsKey("antiDisturbing")) {
                antiDisturbing = (1 == cv.getAsInteger("antiDisturbing"));
            }
            if (cv.containsKey("createTime")) {
                createTime = cv.getAsLong("createTime");
            }
            if (cv.containsKey("updateTime")) {
                updateTime = cv.getAsLong("updateTime");
            }
            if (cv.containsKey("role")) {
                role = cv.getAsInteger("role");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeLong(joinTime);
        dest.writeInt(status);
        dest.writeString(invitedUserId);
        dest.writeInt(antiDisturbing ? 1 : 0);
        dest.writeLong(updateTime);
        dest.writeLong(createTime);
        dest.writeInt(role);
    }
}
