/*
 * Holds shared text helpers: a reusable bold span, a table of int ranges, and a case-insensitive
 * suffix test.
 */
package com.lsjwzh.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.StyleSpan;

public final class CjkTextUtils {
    public static StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    /**
     * Each inner array is a pair of ints, stored as start then end.
     */
    static int[][] cjkRanges = new int[][]{{11904, 12031}, {12032, 12255}, {12288, 12351}, {12352, 12447}, {12448, 12543}, {12544, 12591}, {12592, 12687}, {12688, 12703}, {12704, 12735}, {12784, 12799}, {12800, 13055}, {13056, 1023}, {13312, 19903}, {19968, 40959}, {44032, 55215}, {63744, 64255}, {65072, 65103}, {131072, 173791}, {173824, 177983}, {177984, 178207}, {178208, 183983}, {194560, 195103}};

    public CjkTextUtils() {
    }

    /**
     * Returns true as soon as one suffix, lowercased the same way as the text, ends the lowercased
     * text; null or empty text, or no suffixes, gives false.
     */
    public static boolean endsWithIgnoreCase(String text, String... suffixes) {
        boolean result = false;
        if (!TextUtils.isEmpty(text)) {
            String lowerText = StringUtils.toLowerCase(text);
            for (int i = 0; i < suffixes.length; i++) {
                if (lowerText.endsWith(StringUtils.toLowerCase(suffixes[i]))) {
                    return true;
                }
            }
            return result;
        }
        return result;
    }

}
