// Stand-in for the vivo push client (not served). There is no vendor server here: turning push on
// reports no state and the reg id stays null; messages arrive only when a test posts one to the
// OpenClientPushMessageReceiver.
package com.vivo.push;

import android.content.Context;

public final class PushClient {
  private static PushClient instance;

  private PushClient() {}

  public static synchronized PushClient getInstance(Context context) {
    if (instance == null) {
      instance = new PushClient();
    }
    return instance;
  }

  public void initialize() {}

  public void turnOnPush(IPushActionListener listener) {}

  public String getRegId() {
    return null;
  }
}
