/*
 * Maps weakly held keys to insertion-ordered sets of values, and every public method is
 * synchronized on the instance. Keys live in a WeakHashMap, so an entry and its set drop out once
 * the key is otherwise unreachable. Stored values may be plain objects or WeakReferences. Removal
 * and lookup unwrap references and skip cleared ones, while add stores items as given.
 */
package com.kwai.g.a.multimap;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class WeakMultiMap<T> {
    protected WeakHashMap<Object, Set<Object>> map = new WeakHashMap();

    /**
     * @param key  键
     * @param item 值
     * @return 当前对象
     */
    public synchronized WeakMultiMap<T> add(Object key, T item) {
        // Creates the set on the first use of a key; a repeated item is kept once because the set
        // ignores duplicates.
        if (null == map.get(key)) {
            Set<Object> set = new LinkedHashSet<>();
            map.put(key, set);
        }
        Set<Object> subSet = map.get(key);
        subSet.add(item);
        return this;
    }

    /**
     * @param key 键
     * @param item 值
     * @return 当前对象
     */
    public synchronized WeakMultiMap<T> remove(Object key, T item) {
        Set set = map.get(key);
        if (null != set) {
            // Iterates over a copy so that removing from the set inside the loop does not disturb
            // iteration.
            List<Object> list = new ArrayList<>(set);
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                Object x = list.get(i);
                if (x instanceof WeakReference) {
                    WeakReference<?> ref = (WeakReference<?>) x;
                    // Compares by identity for both referents and plain items, so an equal but
                    // different object is not removed.
                    if (ref.get() == item) {
                        set.remove(x);
                    }
                } else if (x == item) {
                    set.remove(x);
                }
            }
        }

        return this;
    }

    @NonNull
    private synchronized Set<T> getValues(@NonNull Object key) {
        Set<T> set = new LinkedHashSet<>();
        Set<Object> items = map.get(key);
        if (items != null) {
            for (Object item : items) {
                if (item instanceof WeakReference) {
                    Object x = ((WeakReference<?>) item).get();
                    if (null != x) {
                        set.add((T) x);
                    }
                } else {
                    set.add((T) item);
                }
            }
        }
        return set;
    }

    /**
     * @return 所有值
     */
    @NonNull
    public synchronized Set<T> allValues() {
        Set<T> allValues = new LinkedHashSet<>();
        // A value stored under several keys appears once in the result, in first-seen order.
        for (Object key : map.keySet()) {
            allValues.addAll(getValues(key));
        }
        return allValues;
    }

    public synchronized WeakMultiMap<T> removeKey(Object key) {
        map.remove(key);
        return this;
    }
}
