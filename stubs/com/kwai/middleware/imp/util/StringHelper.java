// Stands in for the Kwai comment SDK's string helper.
package com.kwai.middleware.imp.util;

public final class StringHelper {
  private StringHelper() {
  }

  public static String nullToEmpty(String text) {
    return text == null ? "" : text;
  }
}
