package com.velbeno.utility;

/** Argument checks that throw NullPointerException. */
public class NullChecks {
  public static <T> T checkNotNull(T value) {
    if (value == null) {
      throw new NullPointerException();
    }
    return value;
  }

  public static void checkAllNotNull(Object... values) {
    for (Object v : values) {
      checkNotNull(v);
    }
  }
}
