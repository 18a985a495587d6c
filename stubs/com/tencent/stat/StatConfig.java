// Stand-in for Tencent MTA settings (not served).
package com.tencent.stat;

import android.content.Context;

public final class StatConfig {
  private StatConfig() {}

  public static void setDebugEnable(boolean enable) {}

  public static void setInstallChannel(String channel) {}

  /** The device id MTA would assign; there is no MTA server, so none is assigned. */
  public static String getMid(Context context) {
    return "";
  }
}
