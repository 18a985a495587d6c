// Stand-in for the Kwai chat SDK's number parsing helper (com.kwai.chat.base.util.NumberUtils): text
// to a number, with a fallback when the text is no number.
package com.kwai.chat.components.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    public static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
