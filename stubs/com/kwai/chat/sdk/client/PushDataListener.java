// Stand-in for the Kwai IM signal SDK's push listener (com.kwai.chat.sdk.client.PushDataListener).
package com.kwai.chat.sdk.client;

public interface PushDataListener {
    boolean isAcceptCmd(String header);

    void handlePush(String header, byte[] data);
}
