package com.velbeno.gifshow.push.huawei;

import android.app.Activity;
import android.content.Context;

import com.velbeno.gifshow.push.api.PushCallbacks;

/**
 * The Huawei channel. The app carries no Huawei push client, so the channel never starts and
 * registers no token; Huawei messages reach the app only through the other channels.
 */
public final class HuaweiPushRegistrar implements PushCallbacks {
  @Override
  public void onInit() {}

  @Override
  public boolean isEnabled(Context context) {
    return false;
  }

  @Override
  public void onActivityCreated(Activity activity) {}
}
