// Stand-in for the Xiaomi MiPush logger (not served): file logging is a no-op.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class Logger {
  private Logger() {}

  public static void enablePushFileLog(Context context) {}
}
