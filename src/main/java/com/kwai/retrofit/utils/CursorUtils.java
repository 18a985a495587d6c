package com.kwai.retrofit.utils;

import android.text.TextUtils;

/**
 * Paging cursors: the server answers "no_more" (or nothing) after the last page.
 */
public final class CursorUtils {

    public static final String NO_MORE = "no_more";

    private CursorUtils() {
    }

    public static boolean hasMore(String cursor) {
        return isValidCursor(cursor);
    }

    public static boolean isValidCursor(String cursor) {
        return !TextUtils.isEmpty(cursor) && !NO_MORE.equals(cursor);
    }

    public static boolean isNotEmpty(String cursor) {
        return !TextUtils.isEmpty(cursor);
    }
}
