/*
 * Keeps one TraceFlag per module name in a static concurrent map, making a DefaultTraceFlag the
 * first time a name is asked for. Each query or setter goes through that lookup, so an unknown
 * module reads as unlocked, enabled and visible.
 */
package com.kwai.chat.log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局switch的注册器
 */
public final class TraceFlagRegistry {

    private static ConcurrentHashMap<String, TraceFlag> flags =
            new ConcurrentHashMap<String, TraceFlag>();

    private static TraceFlag getFlag(String module) {
        // The contains check skips creating an object when the flag exists. If two threads race
        // here, putIfAbsent keeps the first flag and both read that same one back.
        if (!flags.containsKey(module)) {
            DefaultTraceFlag defaultFlag = new DefaultTraceFlag(module);
            flags.putIfAbsent(module, defaultFlag);
        }
        // A null module name throws NullPointerException from ConcurrentHashMap.
        return flags.get(module);
    }

    public static boolean isLocked(String module) {
        TraceFlag c = getFlag(module);
        return c != null ? c.isLocked() : false;
    }

    public static void lock(String module) {
        TraceFlag c = getFlag(module);
        if (c != null) {
            c.lock();
        }
    }

    public static boolean isEnabled(String module) {
        TraceFlag c = getFlag(module);
        return c != null ? c.isEnabled() : false;
    }

    public static void enable(String module) {
        TraceFlag c = getFlag(module);
        if (c != null) {
            c.enable();
        }
    }

    public static boolean isVisible(String module) {
        TraceFlag c = getFlag(module);
        return c != null ? c.isVisible() : false;
    }

    public static void show(String module) {
        TraceFlag c = getFlag(module);
        if (c != null) {
            c.show();
        }
    }

}
