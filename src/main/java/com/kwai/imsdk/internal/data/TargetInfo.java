/*
 * A conversation target id and its type, convertible to and from a JSON object with the keys
 * target and targetType.
 */
package com.kwai.imsdk.internal.data;

import android.text.TextUtils;

import com.kwai.chat.log.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetInfo implements Serializable {

    private static final String JSON_KEY_TARGET = "target";
    private static final String JSON_KEY_TARGET_TYPE = "targetType";

    private String target;
    private int targetType;

    /**
     * Empty or malformed text leaves the fields at their Java defaults, null and 0, while parsed
     * JSON missing the keys gives "" and -1.
     */
    public TargetInfo(String jsonStr) {
        parseJSONString(jsonStr);
    }

    public TargetInfo(String target, int targetType) {
        this.target = target;
        this.targetType = targetType;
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

    public String toJSONString() {
        JSONObject jsonObject = toJSONObject();
        return jsonObject.toString();
    }

    /**
     * A JSONException is logged and a possibly partial object is returned.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_TARGET, target);
            jsonObject.put(JSON_KEY_TARGET_TYPE, targetType);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
        return jsonObject;
    }

    /**
     * Returns false without changes for empty text, and false after logging for text that is not
     * JSON. On success both fields are replaced, with missing keys falling back to "" and -1.
     */
    public boolean parseJSONString(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        try {
            JSONObject targetInfoObj = new JSONObject(jsonStr);
            target = targetInfoObj.optString(JSON_KEY_TARGET, "");
            targetType = targetInfoObj.optInt(JSON_KEY_TARGET_TYPE, -1);
            return true;
        } catch (JSONException e) {
            Logger.logThrowable(e);
            return false;
        }
    }
}
