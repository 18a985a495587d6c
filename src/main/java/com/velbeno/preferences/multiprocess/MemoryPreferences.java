/*
 * Keeps preferences in a plain HashMap for the life of the process, with every method synchronized
 * on the instance so that calls from different threads do not interleave.
 */
package com.velbeno.preferences.multiprocess;

import java.util.HashMap;
import java.util.Map;

public final class MemoryPreferences implements PreferenceManager2.PreferenceStore {

    Map<String, Object> values = new HashMap<>();

    @Override
    public final synchronized Map<String, ?> getAll() {
        // A copy is returned so callers can iterate over it while other threads write.
        Map<String, Object> copies = new HashMap<>(values);
        return copies;
    }

    @Override
    public final synchronized boolean put(String key, Object value) {
        values.put(key, value);
        return true;
    }

    @Override
    public final synchronized int putAll(Map<String, Object> kv) {
        values.putAll(kv);
        // Every given entry is counted, whether it is new or overwrites a key.
        return kv.size();
    }

    @Override
    public final synchronized boolean remove(String key) {
        return values.remove(key) != null;
    }

    @Override
    public final synchronized void clear() {
        values.clear();
    }

    public MemoryPreferences() {}
}
