/*
 * Returns one SharedPreferences per name, kept in a static map; above API 21 it builds a
 * FilePreferences on key plus ".xml", and otherwise it asks the Context.
 */
package com.velbeno.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SharedPreferencesCache {
  private static final Map<String, SharedPreferences> cache = new ConcurrentHashMap<String, SharedPreferences>();

  public SharedPreferencesCache() {
  }

  /**
   * This method is synchronized so that two concurrent misses cannot create two instances for one
   * key.
   */
  public static synchronized SharedPreferences getPreferences(Context context, String key) {
    // For example, settings is stored under the key settings_0.
    String realKey = key + "_" + 0;
    SharedPreferences res;
    if (cache.containsKey(realKey)) {
      res = cache.get(realKey);
    } else if (Build.VERSION.SDK_INT > 21) {
      res = new FilePreferences(context, key + ".xml");
      cache.put(realKey, res);
    } else {
      res = context.getSharedPreferences(key, Context.MODE_PRIVATE);
      cache.put(realKey, res);
    }
    return res;
  }
}
