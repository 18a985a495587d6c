// Stand-in for the Leto mini-game SDK's string helpers (not served): dotted version comparison.
package com.vallavan.lib.leto.utils;

public final class StringUtil {
    private StringUtil() {}

    /** Negative, zero or positive as version a is older than, the same as or newer than b. */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** The part's leading digits ("7" of "7-beta"), 0 when there are none. */
    private static long number(String part) {
        String digits = part.trim().replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
