package com.velbeno.utility.config;

/** Same values as {@link DebugConfig}. */
public final class UtilityConfig {
  public static final boolean DEBUG = DebugConfig.DEBUG;
  public static final String VERSION_NAME = DebugConfig.VERSION_NAME;
  public static final int VERSION_CODE = DebugConfig.VERSION_CODE;
}
