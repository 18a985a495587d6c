// Stand-in for the Yoda web container SDK: string formatting that does not depend on the locale.
package com.kwai.yoda.util;

import java.util.Locale;

public final class StringFormatHelper {
    public static final String EMPTY = "";

    private StringFormatHelper() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
