package com.velbeno.app.activity;

import com.velbeno.app.common.BackPressInterceptor;

/** A {@link BackPressInterceptor} whose callers name the method onBackPressed. */
public interface BackPressable extends BackPressInterceptor {
  boolean onBackPressed();

  @Override
  default boolean interceptBackPress() {
    return onBackPressed();
  }
}
