// Stand-in for the Yoda web container SDK: the in-memory index of offline-package files. Pages load
// from the web here (no package host), so nothing is indexed and dropping entries has nothing to do.
package com.kwai.yoda.cache;

public final class HybridCacheStore {
    private HybridCacheStore() {
    }

    public static void remove(String hyId) {
    }

    public static void clear() {
    }
}
