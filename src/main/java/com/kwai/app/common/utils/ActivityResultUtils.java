package com.kwai.app.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.velbeno.app.common.ActivityCallback;
import com.velbeno.app.common.ActivityLauncher;

/** Starting an activity for a result with a callback; the work is done by {@link ActivityLauncher}. */
public final class ActivityResultUtils {
  public static void startActivityForResult(Activity activity, Intent intent, int requestCode, ActivityCallback callback) {
    ActivityLauncher.startActivityForResult(activity, intent, requestCode, callback);
  }
}
