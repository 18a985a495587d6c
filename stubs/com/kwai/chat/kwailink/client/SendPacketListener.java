// Stand-in for the KwaiLink SDK's client listener (com.kwai.chat.kwailink.client.SendPacketListener):
// the answer to one asynchronous send.
package com.kwai.chat.kwailink.client;

import com.kwai.chat.kwailink.data.PacketData;

public interface SendPacketListener {
    void onResponse(PacketData packetData);

    void onFailed(int errorCode, String errorMsg);
}
