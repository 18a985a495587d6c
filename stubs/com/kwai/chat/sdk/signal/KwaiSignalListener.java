// Stand-in for the Kwai IM signal SDK's signal listener (com.kwai.chat.sdk.signal.KwaiSignalListener).
package com.kwai.chat.sdk.signal;

public interface KwaiSignalListener {
    void onSignalReceive(String userId, String key, byte[] data);
}
