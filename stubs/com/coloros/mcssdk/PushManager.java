// Stand-in for the OPPO (ColorOS) push manager (not served). This host is no ColorOS phone, so
// push is never supported: nothing registers and no token comes back.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public final class PushManager {
  private static final PushManager instance = new PushManager();

  private PushManager() {}

  public static PushManager getInstance() {
    return instance;
  }

  public static boolean isSupportPush(Context context) {
    return false;
  }

  public void register(Context context, String appKey, String appSecret, PushCallback callback) {}

  public void unRegister() {}

  public void pausePush() {}

  public void resumePush() {}
}
