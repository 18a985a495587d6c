/*
 * One reminder entry, whose type and msgId drive both its sort order in KwaiConversationDataObj
 * and its identity. It converts to and from JSON, used by KwaiReminder and the conversation's
 * reminder column, and to and from a Parcel. Both forms carry only type, msgId, targetId,
 * startIndex and length. text, fromId, target and targetType therefore come back at their defaults
 * after any round trip.
 */
package com.kwai.imsdk.internal.dataobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.kwai.chat.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiRemindBody implements Parcelable {
    public static final Parcelable.Creator<KwaiRemindBody> CREATOR;

    static {
        CREATOR = new Parcelable.Creator<KwaiRemindBody>() {
            @Override
            public final KwaiRemindBody createFromParcel(Parcel parcel) {
                return new KwaiRemindBody(parcel);
            }

            @Override
            public final KwaiRemindBody[] newArray(int size) {
                return new KwaiRemindBody[size];
            }
        };
    }

    public int type;
    public long msgId;
    public String targetId;
    public int length;
    public int startIndex;
    public String text;
    public String fromId;
    public String target;
    public int targetType;
    @Deprecated
    public final String placeholder;

    public KwaiRemindBody() {
        this.placeholder = "";
    }

    /**
     * Must mirror writeToParcel's order; a change on one side alone shifts every later field.
     */
    public KwaiRemindBody(Parcel parcel) {
        this.placeholder = "";
        this.type = parcel.readInt();
        this.msgId = parcel.readLong();
        this.targetId = parcel.readString();
        this.startIndex = parcel.readInt();
        this.length = parcel.readInt();
    }

    public KwaiRemindBody(JSONObject jsonObject) {

        this.placeholder = "";
        this.type = jsonObject.optInt("type");
        this.msgId = jsonObject.optLong("msgId");
        this.targetId = jsonObject.optString("targetId");
        // The JSON key is "start_index", matching toJson, not the field name.
        this.startIndex = jsonObject.optInt("start_index");
        this.length = jsonObject.optInt("length");
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("msgId", msgId);
            jsonObject.put("targetId", targetId);
            jsonObject.put("start_index", startIndex);
            jsonObject.put("length", length);
        } catch (JSONException exception) {
            Logger.logThrowable(exception);
        }

        return jsonObject;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEquals = true;
        if (this == object) {
            return true;
        }

        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }

        KwaiRemindBody remindBody = (KwaiRemindBody) object;

        // Identity is the same type and msgId pair that reminderComparator sorts on; other fields
        // are ignored.
        if (this.type != remindBody.type || this.msgId != remindBody.msgId) {
            isEquals = false;
        }

        return isEquals;
    }

    @Override
    public int hashCode() {
        // Hashes the same pair as equals. Example: type 2 with msgId 5 gives 31 * 2 + (5 ^ 0) =
        // 67.
        return 31 * type + (int) (msgId ^ (msgId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeInt(type);
        parcel.writeLong(msgId);
        parcel.writeString(targetId);
        parcel.writeInt(startIndex);
        parcel.writeInt(length);
    }

    @Override
    public String toString() {
        return this.toJson().toString();
    }
}
