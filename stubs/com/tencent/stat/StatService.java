// Stand-in for Tencent MTA analytics (not served): events are accepted and dropped.
package com.tencent.stat;

import android.content.Context;
import java.util.Properties;
import org.json.JSONObject;

public final class StatService {
  private StatService() {}

  public static boolean startStatService(Context context, String appKey, String sdkVersion)
      throws MtaSDkException {
    return true;
  }

  public static void reportCustomProperty(Context context, JSONObject properties) {}

  public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {}

  public static void trackCustomBeginEvent(Context context, String eventId, String... args) {}

  public static void trackCustomEndEvent(Context context, String eventId, String... args) {}
}
