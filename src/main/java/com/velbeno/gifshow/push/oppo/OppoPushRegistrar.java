package com.velbeno.gifshow.push.oppo;

import android.app.Activity;
import android.content.Context;

import com.velbeno.gifshow.push.api.PushCallbacks;

/** The OPPO channel as PushSdk starts it: registration goes through OppoPushChannel. */
public final class OppoPushRegistrar implements PushCallbacks {
  private final OppoPushChannel channel = new OppoPushChannel();

  @Override
  public void onInit() {}

  @Override
  public boolean isEnabled(Context context) {
    return channel.register(context);
  }

  @Override
  public void onActivityCreated(Activity activity) {
    channel.onActivityCreated(activity);
  }
}
