package com.velbeno.gifshow.push.util;

import android.os.Handler;
import android.os.Looper;

/** Runs push work on the main thread after a delay. */
public final class PushScheduler {
  private static final Handler handler = new Handler(Looper.getMainLooper());

  private PushScheduler() {}

  public static void schedule(Runnable runnable, long delayMillis) {
    handler.postDelayed(runnable, delayMillis);
  }
}
