package com.velbeno.app.common;

/** Gets the back press before the activity; returning true consumes it (BaseActivity asks newest first). */
public interface BackPressInterceptor {
    boolean interceptBackPress();
}
