// Stands in for the GDT ad-conversion tracking SDK (not served by Maven Central): actions are
// counted locally and sent nowhere.
package com.qq.gdt.action;

import java.util.HashMap;
import java.util.Map;

public final class GDTAction {
    private static final Map<String, Integer> counts = new HashMap<>();

    private GDTAction() {
    }

    /** Records one occurrence of the named action. */
    public static synchronized void logAction(String action) {
        Integer n = counts.get(action);
        counts.put(action, n == null ? 1 : n + 1);
    }
}
