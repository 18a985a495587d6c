package com.velbeno.retrofit.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the envelope fields and the body from the same JSON object.
 */
public class ApiResponseDeserializer implements JsonDeserializer<ApiResponse<?>> {

    @Override
    public ApiResponse<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        int result = object.has("result") ? object.get("result").getAsInt() : 0;
        String message = string(object, "error_msg");
        String url = string(object, "error_url");
        Object body = null;
        if (typeOfT instanceof ParameterizedType) {
            body = context.deserialize(json, ((ParameterizedType) typeOfT).getActualTypeArguments()[0]);
        }
        return new ApiResponse<>(body, result, message, url);
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
