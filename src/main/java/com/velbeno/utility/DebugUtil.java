package com.velbeno.utility;

import com.velbeno.utility.config.DebugConfig;

public final class DebugUtil {
  public static boolean isDebug() {
    return DebugConfig.DEBUG;
  }
}
