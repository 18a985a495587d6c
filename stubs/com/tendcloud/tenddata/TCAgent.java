// Stand-in for TalkingData analytics (not served): events, pages and logins are dropped.
package com.tendcloud.tenddata;

import android.content.Context;
import java.util.Map;

public final class TCAgent {
  private TCAgent() {}

  public static void init(Context context, String appId, String channel) {}

  public static void setReportUncaughtExceptions(boolean report) {}

  public static void onEvent(Context context, String eventId, String label,
      Map<String, Object> properties) {}

  public static void onPageStart(Context context, String pageName) {}

  public static void onPageEnd(Context context, String pageName) {}

  public static void onLogin(String accountId, TDAccount.AccountType type, String name) {}
}
