package com.velbeno.utility.config;

/** Build flags of the app: a release build, logging off. */
public final class DebugConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG = false;
  public static final String VERSION_NAME = "1.0.0";
  public static final int VERSION_CODE = 1;
}
