package com.velbeno.utility;

import android.content.Context;
import android.os.Build;

import com.velbeno.gifshow.push.utils.ProcessUtils;

/** Process checks. */
public final class SystemUtil {
  public static boolean isInMainProcess(Context context) {
    return ProcessUtils.isMainProcess(context);
  }

  /** Activity lifecycle callbacks exist from API 14 on. */
  public static boolean isSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }
}
