package com.velbeno.utility;

import android.content.Context;

import java.io.File;

/** The application context and directories, set once by the init modules. The other holders read these. */
public class AppContext {
  public static Context context;
  public static Context sContext;
  public static File rootDir;
  public static File baseDir;
  public static File cacheDir;
  public static boolean debug;
  public static String versionName;
  public static int versionCode;

  public static void setContext(Context c) {
    context = c;
    sContext = c;
    GlobalConfig.CONTEXT = c;
    GlobalConfig.context = c;
    GlobalConfig.appContext = c;
    AppGlobals.context = c;
    AppGlobals.appContext = c;
  }

  public static void setDebug(boolean d) {
    debug = d;
  }

  public static void setVersionInfo(String name, int code) {
    versionName = name;
    versionCode = code;
  }

  public static void setVersion(String name, int code) {
    setVersionInfo(name, code);
  }

  public static void setRootDir(File dir) {
    rootDir = dir;
  }

  public static void setBaseDir(File dir) {
    baseDir = dir;
    GlobalConfig.baseDir = dir;
    if (rootDir == null) {
      rootDir = dir;
    }
  }

  public static void setCacheDir(File dir) {
    cacheDir = dir;
  }
}
