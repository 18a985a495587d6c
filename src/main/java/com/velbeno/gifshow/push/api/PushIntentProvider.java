package com.velbeno.gifshow.push.api;

import android.content.Intent;

/** Builds the intent a push message opens. */
public interface PushIntentProvider<T> {
  Intent createIntent(T data, boolean newTask);
}
