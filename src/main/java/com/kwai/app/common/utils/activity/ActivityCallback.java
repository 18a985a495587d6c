package com.kwai.app.common.utils.activity;

import android.app.Activity;

/** Told when an activity asks for the link of the text to extract, and when it is destroyed. */
public interface ActivityCallback {
  void onDestroy();

  void fetchExtractUrl(Activity activity);
}
