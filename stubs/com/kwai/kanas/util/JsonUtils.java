// Stands in for the Kanas SDK's JSON helper: a parsed JSON value back to its text (null stays null).
package com.kwai.kanas.util;

import com.google.gson.JsonElement;

public final class JsonUtils {
  private JsonUtils() {
  }

  public static String toJsonString(JsonElement element) {
    return element == null ? null : element.toString();
  }
}
