/*
 * Lowercases with Locale.US so the result never depends on the device locale; null and empty
 * strings are returned as given.
 */
package com.kwai.imsdk.internal.util;

import android.text.TextUtils;

import java.util.Locale;

public final class StringUtils {
    public static String toLowerCaseSafe(String source) {
        if (!TextUtils.isEmpty(source)) {
            return source.toLowerCase(Locale.US);
        }
        return source;
    }
}
