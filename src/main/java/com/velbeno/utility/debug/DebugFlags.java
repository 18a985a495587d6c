package com.velbeno.utility.debug;

import com.velbeno.utility.config.DebugConfig;

/** Same values as {@link DebugConfig}. */
public final class DebugFlags {
  public static final boolean DEBUG = DebugConfig.DEBUG;
  public static final boolean LOG_ENABLED = DebugConfig.LOG;
}
