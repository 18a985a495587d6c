// Stand-in for the IM SDK's per-sub-business sync state (com.kwai.imsdk.SyncStateManager): whether the
// session list is being synced (1) or not (0).
package com.kwai.imsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SyncStateManager {
    private static final Map<String, SyncStateManager> INSTANCES = new ConcurrentHashMap<>();
    private volatile int state;

    public static SyncStateManager getInstance(String subBiz) {
        return INSTANCES.computeIfAbsent(String.valueOf(subBiz), k -> new SyncStateManager());
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The sync status of the sub-business: this state. */
    public SyncStateManager getSyncStatus() {
        return this;
    }

    /** The sync answer arrived: back to not syncing. */
    public void reset() {
        state = 0;
    }
}
