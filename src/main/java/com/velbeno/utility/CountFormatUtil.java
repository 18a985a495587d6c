package com.velbeno.utility;

/** Another name of {@link StringUtils}, with format = formatCount and the file extension. */
public final class CountFormatUtil extends StringUtils {
  public static String format(Number count) {
    return formatCount(count);
  }

  public static String formatTime(Number millis) {
    return formatDuration(millis);
  }

  public static String getExtension(String name) {
    return PathUtils.getExtension(name);
  }
}
