package com.kwai.imsdk.internal.client;

/**
 * Told when the long connection of an app goes up or down (link states of KwaiIMConstants).
 */
public interface ConnectionStateListener {
    void onConnectionStateChanged(int state);
}
