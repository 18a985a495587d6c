package com.velbeno.utility;

import java.util.Locale;

/** File-name helpers. */
public final class PathUtils {
  /** The text after the last dot of the file name, lower-cased; "" when there is none. */
  public static String getExtension(String path) {
    if (path == null) {
      return "";
    }
    int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    int dot = path.lastIndexOf('.');
    return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.US) : "";
  }

  public static String toLowerCase(String path) {
    return path == null ? null : path.toLowerCase(Locale.US);
  }
}
