// Stand-in for the KwaiLink SDK's client listener (com.kwai.chat.kwailink.client.ServiceCreatedListener).
package com.kwai.chat.kwailink.client;

public interface ServiceCreatedListener {
    void onServiceCreated();
}
