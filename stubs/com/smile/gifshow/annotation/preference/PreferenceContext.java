// Stands in for the preference-annotation library's PreferenceContext: the default preferences
// provider, named SharedPreferences, and the JSON form values are stored in.
package com.smile.gifshow.annotation.preference;

import com.google.gson.Gson;
import com.velbeno.preferences.SharedPreferencesCache;
import com.velbeno.ringtone.Application;

public final class PreferenceContext {
  public static PreferenceProvider provider;
  private static final Gson GSON = new Gson();

  /** The SharedPreferences stored under the name. */
  public static Object getPreferences(String name) {
    return SharedPreferencesCache.getPreferences(Application.getAppContext(), name);
  }

  public static String serialize(Object value) {
    return GSON.toJson(value);
  }

  public static <T> T deserialize(String text, Class<T> type) {
    return GSON.fromJson(text, type);
  }
}
