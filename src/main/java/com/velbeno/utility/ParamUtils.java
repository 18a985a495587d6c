package com.velbeno.utility;

/** Request parameter values: never null, no surrounding spaces. */
public final class ParamUtils {
  public static String format(Object value) {
    return value == null ? "" : value.toString().trim();
  }
}
