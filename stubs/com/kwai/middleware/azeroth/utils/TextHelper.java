// Stands in for the Azeroth SDK's text checks.
package com.kwai.middleware.azeroth.utils;

import android.text.TextUtils;

public final class TextHelper {
  private TextHelper() {
  }

  public static boolean isEmpty(CharSequence text) {
    return TextUtils.isEmpty(text);
  }

  /** True when text ends with any of the suffixes, ignoring case. */
  public static boolean endsWithAny(String text, String... suffixes) {
    if (text == null) {
      return false;
    }
    String lower = text.toLowerCase();
    for (String suffix : suffixes) {
      if (lower.endsWith(suffix.toLowerCase())) {
        return true;
      }
    }
    return false;
  }
}
