// Stand-in for the Xiaomi MiPush client (not served). There is no vendor server here, so
// registration yields no reg id; messages arrive only when a test broadcasts one to the receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
  public static final String COMMAND_REGISTER = "register";

  private MiPushClient() {}

  public static void registerPush(Context context, String appId, String appKey) {}
}
