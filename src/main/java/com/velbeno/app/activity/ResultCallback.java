package com.velbeno.app.activity;

import android.content.Intent;

import com.velbeno.app.common.ActivityCallback;

/** An {@link ActivityCallback} whose callers name the method onActivityResult. */
public interface ResultCallback extends ActivityCallback {
  void onActivityResult(int requestCode, int resultCode, Intent data);

  @Override
  default void onActivityCallback(int requestCode, int resultCode, Intent data) {
    onActivityResult(requestCode, resultCode, data);
  }
}
