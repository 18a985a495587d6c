package com.kwai.app.common.utils;

import java.io.File;

/**
 * Directory helpers: each creates the directory (and its parents) when it is missing.
 */
public final class DirUtils {
  private DirUtils() {
  }

  /** True when the directory exists or could be created. */
  public static boolean check(File dir) {
    return dir.isDirectory() || dir.mkdirs();
  }

  public static void setup(File dir) {
    check(dir);
  }

  public static void ensureDir(File dir) {
    check(dir);
  }
}
