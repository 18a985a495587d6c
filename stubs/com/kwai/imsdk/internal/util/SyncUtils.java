// Stand-in for the IM SDK's sync bookkeeping (com.kwai.imsdk.internal.util.SyncUtils): no session-list
// offset is kept on this side, so each session-list sync asks from the start, with no folded sessions.
package com.kwai.imsdk.internal.util;

public final class SyncUtils {
    private SyncUtils() {
    }

    public static void clear() {
    }

    public static long getSessionOffset(String subBiz) {
        return 0;
    }

    public static int getFoldSessionStatus(String subBiz) {
        return 0;
    }
}
