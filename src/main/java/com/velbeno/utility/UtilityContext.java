package com.velbeno.utility;

import android.content.Context;

/** Holds the application; constructing one sets {@link AppContext}. */
public final class UtilityContext {
  public static UtilityContext instance;
  public final Context context;

  public UtilityContext(Context app) {
    context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    AppContext.setContext(context);
  }
}
