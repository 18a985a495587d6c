package com.kwai.imsdk.internal.util;

import java.util.List;

/**
 * Chained hash values: each call folds one more value into the hash so far.
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static int hashInt(int value, int hash) {
        return 31 * hash + value;
    }

    public static int hashString(String value, int hash) {
        return 31 * hash + (value == null ? 0 : value.hashCode());
    }

    public static int hashList(List<?> value, int hash) {
        return 31 * hash + (value == null ? 0 : value.hashCode());
    }
}
