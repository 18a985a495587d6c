package com.velbeno.utility;

import java.util.Locale;

/** Text checks and the count and duration formats shown in lists. */
public class StringUtils {
  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static String emptyIfNull(String s) {
    return s == null ? "" : s;
  }

  public static String defaultIfEmpty(String s, String defaultValue) {
    return isEmpty(s) ? defaultValue : s;
  }

  public static boolean equals(CharSequence a, CharSequence b) {
    if (a == b) {
      return true;
    }
    return a != null && b != null && a.toString().equals(b.toString());
  }

  public static boolean isEqual(CharSequence a, CharSequence b) {
    return equals(a, b);
  }

  /** Counts below ten thousand as they are, larger ones in units of ten thousand ("1.2w"). */
  public static String formatCount(Number count) {
    long n = count == null ? 0 : count.longValue();
    if (n < 10000) {
      return String.valueOf(n);
    }
    if (n < 100000000L) {
      return trimZero(String.format(Locale.US, "%.1f", n / 10000.0)) + "w";
    }
    return trimZero(String.format(Locale.US, "%.1f", n / 100000000.0)) + "y";
  }

  public static String formatCount(String count) {
    if (isEmpty(count)) {
      return "0";
    }
    try {
      return formatCount(Long.parseLong(count.trim()));
    } catch (NumberFormatException e) {
      return count;
    }
  }

  public static String formatTimes(Number count) {
    return formatCount(count);
  }

  public static String formatNumber(Number count) {
    return formatCount(count);
  }

  private static String trimZero(String s) {
    return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
  }

  /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
  public static String formatDuration(Number millis) {
    long total = millis == null ? 0 : Math.max(0, millis.longValue()) / 1000;
    long h = total / 3600;
    long m = total % 3600 / 60;
    long s = total % 60;
    return h > 0
        ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        : String.format(Locale.US, "%02d:%02d", m, s);
  }

  public static String msTimeFormatString(Number millis) {
    return formatDuration(millis);
  }

  public static String formatMinutes(Number millis) {
    return formatDuration(millis);
  }

  public static boolean hasExtension(String path, String[] extensions) {
    String ext = PathUtils.getExtension(path);
    for (String e : extensions) {
      if (e.equalsIgnoreCase(ext)) {
        return true;
      }
    }
    return false;
  }
}
