package com.velbeno.gifshow.push.api;

import android.app.Activity;
import android.content.Context;

/**
 * Set up by the app for PushManager (context, intents, debug, listener, switch) and by each vendor
 * channel for PushChannelRegistry (init, switch changes); each side overrides its own members.
 */
public interface PushInitializer {
  default boolean init(Context context) {
    return false;
  }

  default void onSwitchChanged(boolean enabled) {}

  default Context getContext() {
    return null;
  }

  default PushIntentProvider<?> getIntentProvider() {
    return null;
  }

  default boolean isDebug() {
    return false;
  }

  default boolean isMainActivity(Activity activity) {
    return false;
  }

  default PushEventListener getEventListener() {
    return null;
  }

  default boolean isEnabled() {
    return true;
  }
}
