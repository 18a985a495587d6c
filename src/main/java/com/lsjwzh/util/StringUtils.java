/*
 * Lowercases with the US locale and passes null or empty strings back unchanged.
 */
package com.lsjwzh.util;

import android.text.TextUtils;

import java.util.Locale;

public final class StringUtils {
    public static String toLowerCase(String s) {
        return !TextUtils.isEmpty(s) ? s.toLowerCase(Locale.US) : s;
    }

}
