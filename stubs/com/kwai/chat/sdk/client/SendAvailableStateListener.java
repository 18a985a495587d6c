// Stand-in for the Kwai IM signal SDK's listener (com.kwai.chat.sdk.client.SendAvailableStateListener):
// told when sending becomes possible or impossible.
package com.kwai.chat.sdk.client;

public interface SendAvailableStateListener {
    default void onSendAvailableStateChanged(boolean available) {
    }

    default void onSendAvailableStateUpdated(boolean available) {
    }
}
