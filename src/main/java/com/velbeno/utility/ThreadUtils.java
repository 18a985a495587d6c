package com.velbeno.utility;

import android.os.Handler;
import android.os.Looper;

/** Running work on the main thread. */
public class ThreadUtils {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  public static void post(Runnable r) {
    MAIN.post(r);
  }

  public static void postDelayed(Runnable r, long delayMs) {
    MAIN.postDelayed(r, delayMs);
  }

  /** Runs now when already on the main thread, else posts. */
  public static void runOnUiThread(Runnable r) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      r.run();
    } else {
      MAIN.post(r);
    }
  }
}
