/*
 * Keeps one lazily created instance per business id in a concurrent map, for subclasses to build
 * through create. A null or empty id is folded into a single main-business key, so all such
 * callers share one instance. get first looks the normalized id up and falls through to
 * createInstance on a miss, which guards creation so concurrent callers for one key receive the
 * same instance.
 */
package com.kwai.middleware.bizbase;

import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * support multiple instance for common domain business
 */
@Keep
public abstract class BizDispatcher<V> {

    /**
     * Starting capacity of the instance map; the map grows past it as more business ids are seen.
     */
    public static final int INIT_CAPACITY = 4;
    private static final String MAIN_BIZ = "";
    protected final Map<String, V> mMultiton = new ConcurrentHashMap<>(INIT_CAPACITY);

    @NonNull
    public V get(@Nullable String bizId) {
        bizId = getStringOrMain(bizId);
        // Fast path with no locking; createInstance handles the miss, including a racing insert by
        // another thread.
        return mMultiton.containsKey(bizId) ? mMultiton.get(bizId) : createInstance(bizId);
    }

    public Collection<V> all() {
        return mMultiton.values();
    }

    protected V createInstance(String bizId) {
        // On API 24 and above computeIfAbsent inserts atomically; older releases use the
        // double-checked block below, locked on the map itself.
        if (Build.VERSION.SDK_INT >= 24) {
            return mMultiton.computeIfAbsent(bizId, this::create);
        }
        if (!mMultiton.containsKey(bizId)) {
            synchronized (mMultiton) {
                // Checked again under the lock because another thread may have inserted this key
                // between the outer check and acquiring the lock.
                if (!mMultiton.containsKey(bizId)) {
                    V v = create(bizId);
                    mMultiton.put(bizId, v);
                    return v;
                }
            }
        }
        // Reached when the key was already present at the outer check or re-check.
        return mMultiton.get(bizId);
    }

    public void clear() {
        // Takes the same lock as the pre-24 creation block, so a clear cannot interleave with a
        // check-then-put there.
        synchronized (mMultiton) {
            mMultiton.clear();
        }
    }

    protected abstract V create(String bizId);

    public static String getStringOrMain(String bizId) {
        return TextUtils.isEmpty(bizId) ? MAIN_BIZ : bizId;
    }

    public static String getNonMainOrNull(String bizId) {
        // For example, null or an empty id gives null, and "live" is returned unchanged.
        return isMainBiz(bizId) ? null : bizId;
    }

    public static boolean isMainBiz(String bizId) {
        // Agrees with getStringOrMain: null and empty ids both count as the main business.
        return bizId == null || TextUtils.equals(MAIN_BIZ, bizId);
    }

    public static boolean notMainBiz(String bizId) {
        return !isMainBiz(bizId);
    }
}
