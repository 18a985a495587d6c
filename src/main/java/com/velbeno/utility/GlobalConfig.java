package com.velbeno.utility;

import android.content.Context;

import java.io.File;

/** Same values as {@link AppContext}, which fills these fields. */
public final class GlobalConfig {
  public static Context CONTEXT;
  public static Context context;
  public static Context appContext;
  public static File baseDir;
  public static String reportTag = "app";
}
