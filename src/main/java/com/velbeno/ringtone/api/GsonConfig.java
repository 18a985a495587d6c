/*
 * Builds one shared Gson at class load that writes nulls, keeps Java field names as JSON keys, and
 * handles ApiResponse and its subtypes with custom adapters.
 */
package com.velbeno.ringtone.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.ApiResponseDeserializer;
import com.velbeno.retrofit.model.ApiResponseSerializer;

public abstract class GsonConfig {

    public static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Null fields are written out as JSON null instead of being dropped.
        builder.serializeNulls();
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        gson = builder
                .registerTypeHierarchyAdapter(ApiResponse.class, new ApiResponseDeserializer())
                .registerTypeHierarchyAdapter(ApiResponse.class, new ApiResponseSerializer())
                .create();
    }
}
