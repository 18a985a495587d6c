/*
 * Builds one shared Gson instance when the class loads. It keeps Java field names unchanged as
 * JSON keys, and it reads and writes Response with its own adapters.
 */
package com.velbeno.ringtone.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velbeno.retrofit.model.Response;
import com.velbeno.retrofit.model.ResponseDeserializer;
import com.velbeno.retrofit.model.ResponseSerializer;

public abstract class ApiGson {
    public static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.b = true;
        builder.fieldNamingPolicy = FieldNamingPolicy.IDENTITY;
        // Both adapters are registered for the same Response type, one to read it and one to write
        // it.
        gson = builder
                .registerTypeAdapter(Response.class, new ResponseDeserializer())
                .registerTypeAdapter(Response.class, new ResponseSerializer())
                .create();
    }
}
