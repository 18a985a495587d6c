package com.kwai.imsdk.internal.dataobj;

/**
 * Told when data pushed by the server for an app arrives.
 */
public interface KwaiDataListener {
    void onData(byte[] data);
}
