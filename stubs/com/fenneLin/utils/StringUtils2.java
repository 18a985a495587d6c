// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.activityComm.
package com.fenneLin.utils;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
