package com.solmetix.ringtone.callshow.common;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** One instance of a component class per activity, made on first use with its no-arg constructor. */
public final class ActivityComponentCache {
    private static final ActivityComponentCache INSTANCE = new ActivityComponentCache();
    private final Map<Activity, Map<Class<?>, Object>> cache = new WeakHashMap<>();

    public static ActivityComponentCache getInstance() {
        return INSTANCE;
    }

    /** The activity's instance of type, or null when it can't be made. */
    public synchronized <T> T getOrCreate(Activity activity, Class<T> type) {
        Map<Class<?>, Object> components = cache.get(activity);
        if (components == null) {
            components = new HashMap<>();
            cache.put(activity, components);
        }
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.newInstance();
            } catch (Exception e) {
                return null;
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
