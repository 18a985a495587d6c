/*
 * Attaches a key/value pair to an OkHttp request by keeping a map as the request's tag.
 */
package com.velbeno.retrofit.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public final class RequestTags {

  public static Request addTag(Request request, String key, Object value) {
    Map<String, Object> tags;
    Object tag = request.tag();
    // An existing map tag is updated in place; any other tag is discarded for a new map.
    if (tag instanceof Map) {
      tags = (Map<String, Object>) tag;
    } else {
      tags = new HashMap<>();
    }
    tags.put(key, value);
    return request.newBuilder()
        .tag(tags)
        .build();
  }
}
