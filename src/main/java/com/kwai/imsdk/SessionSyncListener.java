package com.kwai.imsdk;

/**
 * Progress of a session list sync.
 */
public interface SessionSyncListener {
    void onSyncStart();

    void onSyncSuccess();

    void onSyncEnd(boolean success, int code);
}
