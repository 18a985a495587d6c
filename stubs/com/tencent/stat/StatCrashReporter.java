// Stand-in for Tencent MTA crash reporting (not served): the switches are kept, nothing reports.
package com.tencent.stat;

import android.content.Context;

public final class StatCrashReporter {
  private static final StatCrashReporter instance = new StatCrashReporter();
  private boolean javaCrashHandler = true;
  private boolean jniNativeCrash = true;

  private StatCrashReporter() {}

  public static StatCrashReporter getStatCrashReporter(Context context) {
    return instance;
  }

  public void setJavaCrashHandlerStatus(boolean enabled) {
    javaCrashHandler = enabled;
  }

  public void setJniNativeCrashStatus(boolean enabled) {
    jniNativeCrash = enabled;
  }
}
