package com.velbeno.gifshow.push;

import android.content.Context;

import com.velbeno.gifshow.push.api.PushInitializer;

import java.util.EnumMap;
import java.util.Map;

/** Keeps the initializer of each vendor channel and starts the enabled ones. */
public final class PushChannelRegistry {
  private static final Map<PushChannel, PushInitializer> initializers =
      new EnumMap<>(PushChannel.class);

  private PushChannelRegistry() {}

  public static synchronized void register(PushChannel channel, PushInitializer initializer) {
    initializers.put(channel, initializer);
  }

  public static synchronized void initAll(Context context) {
    for (Map.Entry<PushChannel, PushInitializer> entry : initializers.entrySet()) {
      if (PushManager.getInstance().getChannelConfig().isEnabled(entry.getKey())) {
        entry.getValue().init(context);
      }
    }
  }
}
