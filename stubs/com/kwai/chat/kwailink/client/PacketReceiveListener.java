// Stand-in for the KwaiLink SDK's client listener (com.kwai.chat.kwailink.client.PacketReceiveListener):
// packets the link pushes to this client.
package com.kwai.chat.kwailink.client;

import com.kwai.chat.kwailink.data.PacketData;

import java.util.List;

public interface PacketReceiveListener {
    void onReceive(List<PacketData> packets);
}
