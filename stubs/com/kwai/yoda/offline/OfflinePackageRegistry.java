// Stand-in for the Yoda web container SDK: ids of the offline packages the app knows of.
package com.kwai.yoda.offline;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class OfflinePackageRegistry {
    private static final Set<String> IDS = new CopyOnWriteArraySet<>();

    private OfflinePackageRegistry() {
    }

    public static void register(String hyId) {
        IDS.add(hyId);
    }
}
