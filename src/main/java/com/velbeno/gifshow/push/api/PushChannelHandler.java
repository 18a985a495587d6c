package com.velbeno.gifshow.push.api;

import android.app.Activity;
import android.content.Context;

/** One vendor channel: registers with its SDK and follows the push switch and activities. */
public interface PushChannelHandler {
  boolean register(Context context);

  default void setPushEnabled(boolean enabled) {}

  default void onActivityCreated(Activity activity) {}

  default void onActivityDestroyed(Activity activity) {}
}
