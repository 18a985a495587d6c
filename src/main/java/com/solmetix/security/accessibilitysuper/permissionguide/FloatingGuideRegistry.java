package com.solmetix.security.accessibilitysuper.permissionguide;

import android.util.SparseArray;

/** The guides waiting to be shown, one per float type; the activity takes its one out. */
public final class FloatingGuideRegistry {
    private static final FloatingGuideRegistry INSTANCE = new FloatingGuideRegistry();
    private final SparseArray<FloatingGuideEntry> entries = new SparseArray<>();

    public static FloatingGuideRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int floatType, FloatingGuideEntry entry) {
        entries.put(floatType, entry);
    }

    public synchronized FloatingGuideEntry get(int floatType) {
        return entries.get(floatType);
    }

    public synchronized void remove(int floatType) {
        entries.remove(floatType);
    }

    public synchronized void clear() {
        entries.clear();
    }
}
