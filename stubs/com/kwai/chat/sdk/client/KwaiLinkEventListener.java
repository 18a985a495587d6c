// Stand-in for the Kwai IM signal SDK's link event listener (com.kwai.chat.sdk.client.KwaiLinkEventListener).
package com.kwai.chat.sdk.client;

public interface KwaiLinkEventListener {
    default void onGetServiceToken() {
    }

    default void onInvalidServiceToken() {
    }

    default void onRelogin() {
    }

    default void onTokenExpired() {
    }

    default void onDisconnected() {
    }
}
