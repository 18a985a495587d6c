package com.kwai.imsdk;

/**
 * Progress of a sync as the app sees it, and the end of the user's group sync.
 */
public interface ImSyncCallback {
    void onSyncStart();

    void onSyncSuccess();

    void onSyncEnd(int code);

    void onUserGroupSynced();
}
