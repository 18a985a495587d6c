// Stand-in for the IM SDK's session cache (com.kwai.imsdk.internal.message.SessionDataStore): sessions are
// read from the store when asked for, so a changed category needs no cached list refreshed.
package com.kwai.imsdk.internal.message;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionDataStore {
    private static final Map<String, SessionDataStore> INSTANCES = new ConcurrentHashMap<>();

    public static SessionDataStore getInstance(String subBiz) {
        return INSTANCES.computeIfAbsent(String.valueOf(subBiz), k -> new SessionDataStore());
    }

    public void init() {
    }

    public void release() {
    }

    public void notifyCategoryChanged(Set<Integer> categoryIds) {
    }
}
