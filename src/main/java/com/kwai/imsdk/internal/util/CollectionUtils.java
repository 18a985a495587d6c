package com.kwai.imsdk.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection helpers of the IM SDK.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public interface Predicate<T> {
        boolean test(T t);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static int safeSize(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        if (list != null && list.size() > 1) Collections.sort(list, comparator);
    }

    public static <T> List<T> filter(List<T> list, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        if (list == null) return out;
        for (T t : list) {
            if (predicate.test(t)) out.add(t);
        }
        return out;
    }
}
