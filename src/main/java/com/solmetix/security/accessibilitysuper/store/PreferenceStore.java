package com.solmetix.security.accessibilitysuper.store;

import android.content.Context;
import android.content.SharedPreferences;

/** The permission-repair library's preferences (auto-start flag, rule download time...). */
public final class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("permission_repair", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Records the boot time. */
    public void onBootCompleted(Context context) {
        putLong("last_boot_time", System.currentTimeMillis());
    }

    /** Records when the permission states were last checked. */
    public void refresh(Context context) {
        putLong("last_check_time", System.currentTimeMillis());
    }

    /** Writes pending changes now. */
    public void save() {
        prefs.edit().commit();
    }
}
