package com.velbeno.app.common;

import android.content.Intent;

/** Receives the activity results of a {@link BaseActivity} it is registered with. */
public interface ActivityCallback {
  void onActivityCallback(int requestCode, int resultCode, Intent data);
}
