package com.kwai.middleware.imp.util;

public final class StringHelper {

    private StringHelper() {
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
