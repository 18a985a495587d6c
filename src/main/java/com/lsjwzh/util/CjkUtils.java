/*
 * Holds a shared bold span, a table of two-element integer rows, and a case-insensitive test for
 * whether a string ends with any of several patterns.
 */
package com.lsjwzh.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.StyleSpan;

public final class CjkUtils {

    /**
     * One StyleSpan instance shared by all callers. The field is public and not final, so it can
     * be reassigned.
     */
    public static StyleSpan BOLD_SPAN = new StyleSpan(Typeface.BOLD);

    /**
     * Each row holds two ints.
     */
    static int[][] CJK_RANGES = new int[][]{{11904, 12031}, {12032, 12255}, {12288, 12351}, {12352, 12447}, {12448, 12543}, {12544, 12591}, {12592, 12687}, {12688, 12703}, {12704, 12735}, {12784, 12799}, {12800, 13055}, {13056, 1023}, {13312, 19903}, {19968, 40959}, {44032, 55215}, {63744, 64255}, {65072, 65103}, {131072, 173791}, {173824, 177983}, {177984, 178207}, {178208, 183983}, {194560, 195103}};

    // Every pattern is checked.
    public static boolean endsWithAny(final String src, final String... patterns) {
        // Null or empty src gives false. Matching is case-insensitive. patterns entries must be
        // non-null, or endsWith throws.
        if (!TextUtils.isEmpty(src)) {
            // Both sides are lowercased with the US locale through StringUtils, so src "Photo.JPG"
            // matches pattern ".jpg".
            String lowerSrc = StringUtils.toLowerCase(src);
            // Stops at the first match. An empty patterns array gives false, and an empty pattern
            // matches any non-empty src.
            for(int i = 0; i < patterns.length; ++i) {
                if(lowerSrc.endsWith(StringUtils.toLowerCase(patterns[i]))) {
                    return true;
                }
            }
        }

        return false;
    }
}
