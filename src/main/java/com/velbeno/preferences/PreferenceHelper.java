package com.velbeno.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/** Named preference files; the work is done by {@link SharedPreferencesCache}. */
public final class PreferenceHelper {
  public static SharedPreferences getPreferences(Context context, String name) {
    return SharedPreferencesCache.getPreferences(context, name);
  }

  /** Private files come from the cache; other modes are opened as asked. */
  public static SharedPreferences getPreferences(Context context, String name, int mode) {
    return mode == Context.MODE_PRIVATE
        ? SharedPreferencesCache.getPreferences(context, name)
        : context.getSharedPreferences(name, mode);
  }
}
