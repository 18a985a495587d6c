package com.velbeno.retrofit.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes the body's fields and the envelope fields into one JSON object, the form the
 * deserializer reads.
 */
public class ApiResponseSerializer implements JsonSerializer<ApiResponse<?>> {

    @Override
    public JsonElement serialize(ApiResponse<?> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement body = src.body() == null ? null : context.serialize(src.body());
        JsonObject object = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        object.addProperty("result", src.errorCode);
        object.addProperty("error_msg", src.errorMessage);
        object.addProperty("error_url", src.errorUrl);
        return object;
    }
}
