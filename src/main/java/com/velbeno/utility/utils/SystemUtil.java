package com.velbeno.utility.utils;

import android.os.Build;

/** Platform feature checks. */
public final class SystemUtil {
  public static boolean supportsDrawableTint() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }
}
