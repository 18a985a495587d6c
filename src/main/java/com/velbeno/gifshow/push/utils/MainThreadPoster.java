/*
 * Runs a Runnable on the main looper after a fixed 5000 ms delay, catching and printing any
 * Exception it throws.
 */
package com.velbeno.gifshow.push.utils;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadPoster {
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void postToMainThread(final Runnable runnable) {
    mainHandler.postDelayed(new Runnable() {
      @Override public void run() {
        try {
          runnable.run();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, 5000);
  }
}
