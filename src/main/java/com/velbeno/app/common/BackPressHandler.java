package com.velbeno.app.common;


/** A {@link BackPressInterceptor} whose callers name the method onBackPressed. */
public interface BackPressHandler extends BackPressInterceptor {
  boolean onBackPressed();

  @Override
  default boolean interceptBackPress() {
    return onBackPressed();
  }
}
