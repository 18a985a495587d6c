/*
 * Keeps one listener per listener class for each Activity, built on demand by reflection and held
 * by a lazily created singleton, and separately tracks a process-wide bit mask of flags.
 * Activities are weak keys, so an Activity's listener set can be dropped once nothing else refers
 * to that Activity.
 */
package com.solmetix.ringtone.callshow.util;

import android.app.Activity;

import com.solmetix.ringtone.callshow.listener.ActivityListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ListenerRegistry {
    /**
     * Static bit mask shared by all callers and independent of the singleton; addFlag ORs bits in
     * and nothing here clears them.
     */
    private static int flags;
    private Map<Activity, Set<ActivityListener>> listeners;
    private boolean enabled;

    private ListenerRegistry() {
        listeners = new WeakHashMap<Activity, Set<ActivityListener>>();
        enabled = false;
    }

    private static int getFlags() {
        return flags;
    }

    private static void setFlags(int flags) {
        ListenerRegistry.flags = flags;
    }

    private static final class Holder {
        static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }

    public static ListenerRegistry getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * flag缺失
     */
    public static boolean isFlagMissing(int flag) {
        // true if any bit of flag is unset, e.g. flags 0b0101 and flag 0b0110 give 0b0100, which
        // differs from 0b0110, so the flag is missing.
        return (getFlags() & flag) != flag;
    }

    public static void addFlag(int flag) {
        setFlags(getFlags() | flag);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends ActivityListener> T getListener(Activity activity, Class<T> type) {
        Set<ActivityListener> set = listeners.get(activity);
        ActivityListener ret = null;
        if (set == null) {
            set = new HashSet<ActivityListener>();
            ret = createListener(type);
            set.add(ret);
            listeners.put(activity, set);
        } else {
            ret = findListener(type, set);
        }
        if (ret == null) {
            ret = createListener(type);
            set.add(ret);
        }
        return (T) ret;
    }

    private ActivityListener findListener(Class<?> type, Set<ActivityListener> set) {

        for (ActivityListener e : set) {
            if (e.getClass().getName().equals(type.getName())) {
                return e;
            }
        }

        return null;
    }

    private ActivityListener createListener(Class<?> type) {
        ActivityListener ret = null;
        try {
            ret = (ActivityListener) type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
