// Stand-in for the IM SDK's store of pending read-ack targets (com.kwai.imsdk.internal.store.TargetInfoStore):
// the conversations of a sub-business whose last read ack failed, kept in memory.
package com.kwai.imsdk.internal.store;

import com.kwai.imsdk.internal.data.TargetInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TargetInfoStore {
    private static final Map<String, TargetInfoStore> INSTANCES = new ConcurrentHashMap<>();
    private final Map<String, TargetInfo> targets = new LinkedHashMap<>();

    public static TargetInfoStore getInstance(String subBiz) {
        return INSTANCES.computeIfAbsent(String.valueOf(subBiz), k -> new TargetInfoStore());
    }

    public synchronized void addTarget(String target, int targetType) {
        targets.put(targetType + "_" + target, new TargetInfo(target, targetType));
    }

    public synchronized void removeTarget(String target, int targetType) {
        targets.remove(targetType + "_" + target);
    }

    public synchronized List<TargetInfo> getTargets() {
        return new ArrayList<>(targets.values());
    }
}
