package com.velbeno.gifshow.push.util;

import android.content.Context;

import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.utils.ProcessUtils;

/** Checks the vendor channels make before they start or register receivers. */
public final class PushUtils {
  private PushUtils() {}

  /** Push is on unless the app's initializer has switched it off. */
  public static boolean isPushEnabled(Context context) {
    return PushManager.getInstance().isPushOn();
  }

  public static boolean isPushAllowed(Context context) {
    return isPushEnabled(context);
  }

  /** Runtime receivers are registered from the main process only. */
  public static boolean canUseReceiver(Context context) {
    return context != null && ProcessUtils.isMainProcess(context);
  }

  /** True when the app targets at least {@code version}, so implicit manifest receivers are cut. */
  public static boolean isSupportedVersion(Context context, int version) {
    return context != null && context.getApplicationInfo().targetSdkVersion >= version;
  }

  public static boolean isNetworkWatchAllowed(Context context) {
    return canUseReceiver(context);
  }

  public static boolean isNetworkReceiverEnabled(Context context) {
    return isNetworkWatchAllowed(context);
  }
}
