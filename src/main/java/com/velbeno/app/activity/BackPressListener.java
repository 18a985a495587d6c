package com.velbeno.app.activity;

import com.velbeno.app.common.BackPressInterceptor;

/** A {@link BackPressInterceptor} whose callers name the method onBackPressed. */
public interface BackPressListener extends BackPressInterceptor {
  boolean onBackPressed();

  @Override
  default boolean interceptBackPress() {
    return onBackPressed();
  }
}
