package com.velbeno.utility;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Keeps the created, not yet destroyed activities, newest last. */
public final class ActivityWatcher {
  private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();

  public static synchronized void attach(Activity activity) {
    ACTIVITIES.add(new WeakReference<>(activity));
  }

  public static synchronized void detach(Activity activity) {
    for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
      Activity a = ACTIVITIES.get(i).get();
      if (a == null || a == activity) {
        ACTIVITIES.remove(i);
      }
    }
  }
}
