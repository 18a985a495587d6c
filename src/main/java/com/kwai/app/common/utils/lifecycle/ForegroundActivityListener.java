package com.kwai.app.common.utils.lifecycle;

import android.app.Activity;

/** Told when the app's activities go to the background and when one comes to the foreground. */
public interface ForegroundActivityListener {
  void onActivityBackground();

  void onActivityForeground(Activity activity);
}
