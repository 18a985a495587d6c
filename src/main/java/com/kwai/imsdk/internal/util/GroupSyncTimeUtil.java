package com.kwai.imsdk.internal.util;

import com.google.gson.Gson;
import com.kwai.imsdk.internal.db.GroupLocation;

/**
 * Sync times sent with the group list requests, and the wire form of a group location.
 */
public final class GroupSyncTimeUtil {
    private GroupSyncTimeUtil() {
    }

    /** The offset saved by the last user group sync of this sub-business, 0 before any. */
    public static long getUserGroupListSyncTime(String subBiz) {
        return SyncOffsetStore.get("groups_" + subBiz);
    }

    public static long getMemberListSyncTime(String subBiz, String groupId) {
        return SyncOffsetStore.get("members_" + subBiz + "_" + groupId);
    }

    public static String toProtoLocation(GroupLocation location) {
        return new Gson().toJson(location);
    }
}
