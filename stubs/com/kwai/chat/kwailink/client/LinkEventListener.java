// Stand-in for the KwaiLink SDK's client listener (com.kwai.chat.kwailink.client.LinkEventListener).
package com.kwai.chat.kwailink.client;

public interface LinkEventListener {
    void onLinkEventGetServiceToken();

    void onLinkEventInvalidPacket();

    void onLinkEventConnectStateChanged(int oldState, int newState);

    void onLinkEventInvalidServiceToken();

    void onLinkEventRelogin(int code, String reason);

    void onLinkEventIgnoreActionDueToLogoff();
}
