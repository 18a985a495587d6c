package com.velbeno.app.common;

/** A {@link BackPressInterceptor} whose callers name the method handleBack. */
public interface BackPressListener extends BackPressInterceptor {
  boolean handleBack();

  @Override
  default boolean interceptBackPress() {
    return handleBack();
  }
}
