// Stand-in for the KwaiLink SDK's client listener (com.kwai.chat.kwailink.client.ServiceDiedListener).
package com.kwai.chat.kwailink.client;

public interface ServiceDiedListener {
    void onKwaiLinkServiceDied();
}
