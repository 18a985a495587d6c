// Stand-in for Tencent MTA crash reporting (not served): nothing reports.
package com.tencent.stat;

import android.content.Context;

public final class StatCrashReporter {
  private static final StatCrashReporter instance = new StatCrashReporter();

  private StatCrashReporter() {}

  public static StatCrashReporter getStatCrashReporter(Context context) {
    return instance;
  }

  public void setJavaCrashHandlerStatus(boolean enabled) {}

  public void setJniNativeCrashStatus(boolean enabled) {}
}
