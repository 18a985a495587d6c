package com.kwai.imsdk.group;

import com.kwai.imsdk.internal.data.KwaiGroupInfo;

/**
 * Receives each group info that GroupObservables caches.
 */
public interface GroupInfoCallback {
    void onGroupInfo(KwaiGroupInfo info);
}
