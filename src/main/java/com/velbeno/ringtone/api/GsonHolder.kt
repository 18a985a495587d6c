/*
 * Holds the single shared Gson instance. Nulls are written out, JSON keys match field names
 * unchanged, and ApiResponse and every subclass of it use the custom serializer and deserializer.
 */
package com.velbeno.ringtone.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.retrofit.model.ApiResponseDeserializer
import com.velbeno.retrofit.model.ApiResponseSerializer

object GsonHolder {
    @JvmField
    val gson: Gson = GsonBuilder()
        .serializeNulls()
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .registerTypeHierarchyAdapter(ApiResponse::class.java, ApiResponseDeserializer())
        .registerTypeHierarchyAdapter(ApiResponse::class.java, ApiResponseSerializer())
        .create()

    /** The same instance; callers read it also as GSON. */
    @JvmField
    val GSON: Gson = gson
}
