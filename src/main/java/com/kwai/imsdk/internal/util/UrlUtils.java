package com.kwai.imsdk.internal.util;

/**
 * Where the IM SDK's files are downloaded from: the resource server the hard-coded rule builds its
 * download URLs on (a placeholder host, as in the SDK's default resource rules).
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String getBaseUrl() {
        return "https://files.example";
    }
}
