/*
 * Stores cache-size numbers as longs in the default preference store, taken once from
 * PreferenceHolder.DEFAULT at class load; setters write with apply(), which updates memory at once
 * and persists asynchronously, and getFileCacheSize() returns 0 until a value is set.
 */
package com.velbeno.ringtone;

import android.content.SharedPreferences;

import com.smile.gifshow.annotation.preference.PreferenceHolder;

public final class CacheSizePrefs {
    private static final SharedPreferences prefs = (SharedPreferences) PreferenceHolder.DEFAULT.get();

    public static void setCalculateCacheSize(long size) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("CalculateCacheSize", size);
        editor.apply();
    }

    public static long getFileCacheSize() {
        return prefs.getLong("FileCacheSize",0);
    }

    public static void setFileCacheSize(long size) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("FileCacheSize", size);
        editor.apply();
    }
}
