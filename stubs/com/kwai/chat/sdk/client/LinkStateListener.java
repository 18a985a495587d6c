// Stand-in for the Kwai IM signal SDK's link state listener (com.kwai.chat.sdk.client.LinkStateListener).
package com.kwai.chat.sdk.client;

public interface LinkStateListener {
    void onLinkClosed();

    void onLinkFailed();

    void onLinkTimeout();
}
