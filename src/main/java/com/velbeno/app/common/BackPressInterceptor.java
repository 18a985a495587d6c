package com.velbeno.app.common;

/** Asked by {@link BaseActivity} on back press, newest first; true consumes the press. */
public interface BackPressInterceptor {
  boolean interceptBackPress();
}
