/*
 * Holds the read seq and max seq for one conversation target, plus whether the last read ack was
 * sent, and converts to and from a JSON object. toJSONObject writes all five fields under fixed
 * keys, and parseJSONString reads them back. Parsing falls back to the same defaults the fields
 * start with: -1, an empty string, -1 and true.
 */
package com.kwai.imsdk.internal.data;

import android.text.TextUtils;

import com.kwai.chat.log.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSeqInfo implements Serializable {

    /**
     * -1 marks an unknown sequence; these defaults match the fallbacks in parseJSONString.
     */
    protected long readSeq = -1;
    protected long maxSeq = -1;
    protected String target = "";
    protected int targetType = -1;

    /**
     * Starts true, so a fresh object, or a parsed one without the key, reports success.
     */
    protected boolean sendReadAckSuccess = true;

    private static final String JSON_KEY_READ_SEQ = "readSeq";
    private static final String JSON_KEY_MAX_SEQ = "maxSeq";
    private static final String JSON_KEY_TARGET = "target";
    private static final String JSON_KEY_TARGET_TYPE = "targetType";
    private static final String JSON_KEY_SEND_READ_ACK_SUCCESS = "sendReadAckSuccess";

    public MsgSeqInfo() {
    }

    /**
     * Empty or malformed input leaves every field at its default; the boolean result of parsing is
     * dropped.
     */
    public MsgSeqInfo(String jsonStr) {
        parseJSONString(jsonStr);
    }

    public MsgSeqInfo(String target, int targetType) {
        this.target = target;
        this.targetType = targetType;
    }

    public MsgSeqInfo(long readSeq, long maxSeq, String target, int targetType) {
        this.readSeq = readSeq;
        this.maxSeq = maxSeq;
        this.target = target;
        this.targetType = targetType;
    }

    public long getReadSeq() {
        return readSeq;
    }

    public void setReadSeq(long readSeq) {
        this.readSeq = readSeq;
    }

    public long getMaxSeq() {
        return maxSeq;
    }

    public void setMaxSeq(long maxSeq) {
        this.maxSeq = maxSeq;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public boolean isSendReadAckSuccess() {
        return sendReadAckSuccess;
    }

    public void setSendReadAckSuccess(boolean sendReadAckSuccess) {
        this.sendReadAckSuccess = sendReadAckSuccess;
    }

    public String toJSONString() {
        JSONObject jsonObject = toJSONObject();
        return jsonObject.toString();
    }

    /**
     * A JSONException is logged rather than thrown, so callers always get an object, possibly
     * missing the keys that would have followed the failure.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_READ_SEQ, readSeq);
            jsonObject.put(JSON_KEY_MAX_SEQ, maxSeq);
            jsonObject.put(JSON_KEY_TARGET, target);
            jsonObject.put(JSON_KEY_TARGET_TYPE, targetType);
            jsonObject.put(JSON_KEY_SEND_READ_ACK_SUCCESS, sendReadAckSuccess);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
        return jsonObject;
    }

    /**
     * Returns false without changes for null or empty text, and false after logging when the text
     * is not a JSON object, because the constructor throws before any field is touched. On success
     * every field is replaced, so a missing key resets it: {"readSeq":5} gives readSeq 5, maxSeq
     * -1, target "", targetType -1 and sendReadAckSuccess true.
     */
    public boolean parseJSONString(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        try {
            JSONObject msgSeqInfoObj = new JSONObject(jsonStr);
            readSeq = msgSeqInfoObj.optLong(JSON_KEY_READ_SEQ, -1L);
            maxSeq = msgSeqInfoObj.optLong(JSON_KEY_MAX_SEQ, -1L);
            target = msgSeqInfoObj.optString(JSON_KEY_TARGET, "");
            targetType = msgSeqInfoObj.optInt(JSON_KEY_TARGET_TYPE, -1);
            sendReadAckSuccess = msgSeqInfoObj.optBoolean(JSON_KEY_SEND_READ_ACK_SUCCESS, true);
            return true;
        } catch (JSONException e) {
            Logger.logThrowable(e);
            return false;
        }
    }

    /**
     * Returns true for every instance, whatever its fields hold.
     */
    public boolean isValid() {
        return true;
    }
}
