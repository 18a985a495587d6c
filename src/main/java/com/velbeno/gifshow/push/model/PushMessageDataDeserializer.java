/*
 * Turns a push JSON object into the PushMessageData subtype that PushManager's initConfig names,
 * then fills an empty title or body from the nested push_notification value. That nested value may
 * be an object or a JSON string holding an object; optElement re-parses the string form before
 * Gson maps it onto Content.
 */
package com.velbeno.gifshow.push.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velbeno.gifshow.push.PushManager;

import java.io.StringReader;
import java.lang.reflect.Type;

public class PushMessageDataDeserializer implements JsonDeserializer<PushMessageData> {
    /**
     * A plain Gson with no adapters registered, so the inner parse in deserialize does not call
     * this deserializer again.
     */
    private static final Gson GSON_PARSER = new Gson();
    private static final JsonParser JSON_PARSER = new JsonParser();

    @Override
    public PushMessageData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PushMessageData data = GSON_PARSER.fromJson(
                json, PushManager.getInstance().initConfig.getPushMessageDataType());
        if (TextUtils.isEmpty(data.mTitle) || TextUtils.isEmpty(data.mBody)) {
            // The input must be a JSON object here; any other element type fails this cast.
            JsonObject jsonObject = (JsonObject) json;
            // hasValue runs first, so optElement only sees a present, non-null member. For
            // example, push_notification set to the string {"title":"Hi","body":"Yo"} is parsed
            // into an object and gives mTitle "Hi".
            if (data.mPushContent == null && hasValue(jsonObject, PushMessageData.PUSH_CONTENT)) {
                JsonElement element = optElement(jsonObject, PushMessageData.PUSH_CONTENT);
                data.mPushContent = GSON_PARSER.fromJson(element, PushMessageData.Content.class);
            }
            // Each field is filled on its own, so a message with a title but no body takes only
            // the body from the nested content.
            if (TextUtils.isEmpty(data.mTitle) && data.mPushContent != null) {
                data.mTitle = data.mPushContent.mTitle;
            }
            if (TextUtils.isEmpty(data.mBody) && data.mPushContent != null) {
                data.mBody = data.mPushContent.mBody;
            }
        }
        return data;
    }

    /**
     * Return true if jsonObject has an element called memberName.
     * If the element is json null then also return false.
     *
     * @param jsonObject JsonObject
     * @param memberName the target member name
     * @return if jsonObject has an element called memberName
     */
    private static boolean hasValue(JsonObject jsonObject, String memberName) {
        return jsonObject.has(memberName)
                && !(jsonObject.get(memberName) instanceof JsonNull);
    }

    /**
     * Returns null for an absent or JSON-null member, and for a primitive, re-parses its string
     * value as JSON text; a primitive that isn't valid JSON makes the parser throw.
     */
    private static JsonElement optElement(JsonObject jsonObject, String memberName) {
        if (!jsonObject.has(memberName)) {
            return null;
        }
        JsonElement element = jsonObject.get(memberName);
        if (element instanceof JsonNull) {
            return null;
        }
        if (element instanceof JsonPrimitive) {
            return JSON_PARSER.parse(new StringReader(element.getAsString()));
        }
        return element;
    }
}
