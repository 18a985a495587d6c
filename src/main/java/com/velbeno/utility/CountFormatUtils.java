package com.velbeno.utility;

/** Another name of {@link StringUtils}, with format = formatCount. */
public final class CountFormatUtils extends StringUtils {
  public static String format(Number count) {
    return formatCount(count);
  }
}
