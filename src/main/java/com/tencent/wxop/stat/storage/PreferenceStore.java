/*
 * Persists int, long and String values in a private SharedPreferences file. Each caller key is
 * prefixed with "wxop_" and passed through KeyUtil.buildKey before every read or write. Every
 * accessor gets its preferences from the synchronized getSharedPrefs, which reloads the shared
 * static field on each call. Getters return the caller's default, or 0 for longs, when the key is
 * absent, and setters commit synchronously.
 */
package com.tencent.wxop.stat.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceStore
{

    /**
     * Rewritten by every getSharedPrefs call, so it holds nothing reused between calls.
     */
    private static SharedPreferences prefs;

    private static synchronized SharedPreferences getSharedPrefs(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE; if null comes back, the app's default preferences are
        // used instead.
        prefs = context.getSharedPreferences(".mta-wxop", 0);
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    public static int getInt(Context context, String s, int i)
    {
        s = KeyUtil.buildKey(context, "wxop_" + s);
        return getSharedPrefs(context).getInt(s, i);
    }

    public static long getLong(Context context, String s)
    {
        s = KeyUtil.buildKey(context, "wxop_" + s);
        return getSharedPrefs(context).getLong(s, 0L);
    }

    public static String getString(Context context, String s, String s1)
    {
        s = KeyUtil.buildKey(context, "wxop_" + s);
        return getSharedPrefs(context).getString(s, s1);
    }

    public static void putInt(Context context, String s, int i)
    {
        s = KeyUtil.buildKey(context, "wxop_" + s);
        android.content.SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(s, i);
        // commit() blocks until the write is stored and returns a success flag, which is ignored
        // here.
        editor.commit();
    }

    public static void putLong(Context context, String s, long l1)
    {
        s = KeyUtil.buildKey(context, "wxop_" + s);
        android.content.SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putLong(s, l1);
        editor.commit();
    }

    public static void putString(Context context, String s, String s1)
    {
        s = KeyUtil.buildKey(context, "wxop_" + s);
        android.content.SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(s, s1);
        editor.commit();
    }
}
