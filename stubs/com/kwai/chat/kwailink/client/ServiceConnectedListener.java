// Stand-in for the KwaiLink SDK's client listener (com.kwai.chat.kwailink.client.ServiceConnectedListener).
package com.kwai.chat.kwailink.client;

public interface ServiceConnectedListener {
    void onKwaiLinkServiceConnected();
}
