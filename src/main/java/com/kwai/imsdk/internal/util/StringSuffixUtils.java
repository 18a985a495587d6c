/*
 * Case-insensitive suffix test: both sides are lowercased with Locale.US, an empty or null source
 * gives false, and no suffixes give false.
 */
package com.kwai.imsdk.internal.util;

import android.text.TextUtils;

public final class StringSuffixUtils {
    public static boolean endsWithAny(String source, String...suffix) {
        if (!TextUtils.isEmpty(source)) {
            source = StringUtils.toLowerCaseSafe(source);
            for (String suf : suffix) {
                if (source.endsWith(StringUtils.toLowerCaseSafe(suf))) {
                    return true;
                }
            }
        }
        return false;
    }
}
