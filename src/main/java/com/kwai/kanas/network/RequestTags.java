package com.kwai.kanas.network;

import java.util.Map;

import okhttp3.Request;

/**
 * Reads values stored in the map held by {@link Request#tag()}.
 */
public final class RequestTags {

  /**
   * Returns null if the tag is not a Map or lacks the key.
   */
  @SuppressWarnings("unchecked")
  public static <T> T getTag(Request request, String tag) {
    Object o = request.tag();
    return o instanceof Map ? (T) ((Map) o).get(tag) : null;
  }

}
