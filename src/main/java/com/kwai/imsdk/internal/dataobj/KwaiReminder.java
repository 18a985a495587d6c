/*
 * Holds the list of reminder bodies attached to one message. It converts the list to and from JSON
 * for the message's JSON form, and to and from a Parcel for its parcel form. The JSON form is an
 * object whose "remind_body" key holds the array serialized as a string. Reading therefore takes
 * two parses: first the outer object, then that string as an array.
 */
package com.kwai.imsdk.internal.dataobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.kwai.chat.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwaiReminder implements Parcelable {
    public static final Creator<KwaiReminder> CREATOR;

    static {
        CREATOR = new Creator<KwaiReminder>() {
            @Override
            public final KwaiReminder createFromParcel(Parcel parcel) {
                return new KwaiReminder(parcel);
            }

            @Override
            public final KwaiReminder[] newArray(int size) {
                return new KwaiReminder[size];
            }
        };
    }

    /**
     * Final and never null; parseJson clears and refills it, and the Parcel constructor appends
     * into it.
     */
    public final List<KwaiRemindBody> remindBodies;
    @Deprecated
    public final String placeholder;

    public KwaiReminder() {
        this.placeholder = "";
        this.remindBodies = new ArrayList<>(4);
    }

    public KwaiReminder(Parcel parcel) {
        this.placeholder = "";
        this.remindBodies = new ArrayList<>(4);
        parcel.readTypedList(this.remindBodies, KwaiRemindBody.CREATOR);
    }

    public KwaiReminder(String jsonString) {
        this.placeholder = "";
        this.remindBodies = new ArrayList<>(4);
        this.parseJson(jsonString);
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            KwaiRemindBody body;
            for (int i = 0; i < remindBodies.size(); i++) {
                body = remindBodies.get(i);
                jsonArray.put(body.toJson());
            }
            jsonObject.put("remind_body", jsonArray.toString());
        } catch (JSONException exception) {
            Logger.logThrowable(exception);
        }
        return jsonObject;
    }

    private boolean parseJson(String jsonString) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Cleared only after the outer object parses, so malformed outer JSON leaves the
                // previous bodies. A missing or malformed "remind_body" string then fails the
                // inner parse and leaves the list empty.
                this.remindBodies.clear();
                String bodiesJson = jsonObject.optString("remind_body");
                JSONArray bodyArray = new JSONArray(bodiesJson);
                for (int i = 0; i < bodyArray.length(); i++) {
                    JSONObject bodyJson = bodyArray.optJSONObject(i);
                    this.remindBodies.add(new KwaiRemindBody(bodyJson));
                }

                isSuccess = true;
            } catch (JSONException exception) {
                Logger.logThrowable(exception);
            }
        }
        return isSuccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Paired with readTypedList and KwaiRemindBody.CREATOR in the Parcel constructor, so each
        // body goes through KwaiRemindBody's own Parcel methods.
        parcel.writeTypedList(this.remindBodies);
    }
}
