package com.velbeno.utility;

import android.content.Context;

/** Same values as {@link AppContext}, which fills these fields. */
public final class AppGlobals {
  public static Context context;
  public static Context appContext;
}
