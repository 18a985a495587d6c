package com.velbeno.utility;

import java.util.Locale;

public final class LetterUtils {
  /** Upper-case form used for index letters. */
  public static String normalize(String s) {
    return s == null ? "" : s.toUpperCase(Locale.US);
  }
}
