/*
 * Holds the ordered list of startup modules and a record of slow module calls, keyed first by
 * lifecycle step name and then by the module's simple class name.
 */
package com.kwai.app.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InitManager {

    final List<InitModule> modules = new ArrayList<>();
    private final Map<String, Map<String, Long>> timings = new HashMap<>();
    private boolean disabled;

    // 记录耗时不少于 10ms 的模块初始化
    final void recordTiming(InitModule who, String methodName, long cost) {
        if (disabled)
            return;
        // A 12 ms call by a module class named Foo during onApplicationCreate is stored as
        // timings[onApplicationCreate][Foo] = 12. A 9 ms call is dropped. A later call with the
        // same keys overwrites the stored value, and modules from different packages with the same
        // simple name share one entry.
        if (cost < 10L)
            return;
        final String simpleName = who.getClass().getSimpleName();
        Map<String, Long> timingMap = timings.get(methodName);
        if (timingMap == null) {
            timingMap = new HashMap<>();
            timings.put(methodName, timingMap);
        }
        timingMap.put(simpleName, cost);
    }
}
