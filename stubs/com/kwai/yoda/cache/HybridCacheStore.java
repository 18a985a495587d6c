// Stand-in for the Yoda web container SDK: the in-memory index of offline-package files by package
// id (filled when a page is served from a package; emptied when packages go).
package com.kwai.yoda.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HybridCacheStore {
    private static final Map<String, Object> ENTRIES = new ConcurrentHashMap<>();

    private HybridCacheStore() {
    }

    public static void remove(String hyId) {
        ENTRIES.remove(hyId);
    }

    public static void clear() {
        ENTRIES.clear();
    }
}
