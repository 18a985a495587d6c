package com.velbeno.utility;

/** {@link NullChecks} with a message form. */
public final class Preconditions extends NullChecks {
  public static <T> T checkNotNull(T value, String message) {
    if (value == null) {
      throw new NullPointerException(message);
    }
    return value;
  }
}
