/*
 * Gson model of one push message: each annotated field takes the JSON key named in its annotation,
 * and the string constants at the end repeat those keys for code that reads the JSON by hand. The
 * nested Content carries a second title and body that PushMessageDataDeserializer copies in when
 * the top-level ones are empty.
 */
package com.velbeno.gifshow.push.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushMessageData implements Serializable {

    @SerializedName(value = "title")
    public String mTitle;

    @SerializedName(value = "body")
    public String mBody;

    @SerializedName(value = "uri")
    public String mUri;

    @SerializedName(value = "click_payload")
    public boolean mPayloadToPushChannel;

    @SerializedName(value = "sound")
    public String mSound;

    @SerializedName(value = "push_back")
    public String mPushInfo;

    @SerializedName(value = "id")
    public String mId;

    @SerializedName(value = "push_msg_id")
    public String mPushId;

    @SerializedName(value = "server_key")
    public String mServerKey;

    /**
     * Stays -1 when the JSON has no push_badge key, because Gson builds this class through its
     * no-argument constructor, which keeps the initializer; -1 therefore differs from an explicit
     * badge count of 0.
     */
    @SerializedName(value = "push_badge")
    public int mBadgeCount = -1;

    Content mPushContent;

    private static final long serialVersionUID = -4846666714020969597L;

    public static class Content implements Serializable {
        private static final long serialVersionUID = 7230944687413951288L;

        @SerializedName(value = "title")
        public String mTitle;

        @SerializedName(value = "body")
        public String mBody;
    }

    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String URI = "uri";
    public static final String CLICK_PAYLOAD = "click_payload";
    public static final String SOUND = "sound";
    public static final String PUSH_BACK = "push_back";
    public static final String SERVER_KEY = "server_key";
    public static final String PUSH_BADGE = "push_badge";
    public static final String ID = "id";
    public static final String PUSH_ID = "push_msg_id";
    /**
     * No annotated field uses this key; it names the nested object that fills mPushContent.
     */
    public static final String PUSH_CONTENT = "push_notification";
}
