package com.velbeno.utility.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.velbeno.gifshow.push.utils.ProcessUtils;

/** Process and device facts. */
public final class DeviceUtils {
  public static boolean isMainProcess(Context context) {
    return ProcessUtils.isMainProcess(context);
  }

  /** Alpha on drawables draws right from Lollipop on. */
  public static boolean supportsAlphaDrawable() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  /** A stable id of this device for this app: the secure Android id. */
  @SuppressLint("HardwareIds")
  public static String getDeviceToken(Context context) {
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return id == null ? "" : id;
  }
}
