package com.kwai.imsdk.internal.util;

import android.content.Context;

import com.kwai.chat.components.clogic.data.GlobalData;

/**
 * Sync offsets of each sub-business, kept across starts: the user group list and each group's
 * member list.
 */
public final class SyncOffsetStore {
    private static final String PREFS = "kwai_im_group_sync";

    private SyncOffsetStore() {
    }

    public static void saveGroupSyncOffset(String subBiz, long syncOffset) {
        GlobalData.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("groups_" + subBiz, syncOffset).apply();
    }

    static long get(String key) {
        return GlobalData.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
