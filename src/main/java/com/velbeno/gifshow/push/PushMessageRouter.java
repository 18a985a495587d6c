package com.velbeno.gifshow.push;

import android.content.Context;

import com.velbeno.gifshow.push.model.PushMessageData;

/** Routes a vendor message the way PushSdk does: a notification, or the page at once if living. */
public final class PushMessageRouter {
  private PushMessageRouter() {}

  public static void route(Context context, PushMessageData data, PushChannel channel,
      boolean living) {
    PushNotifier.dispatch(context, data, channel, living);
  }
}
