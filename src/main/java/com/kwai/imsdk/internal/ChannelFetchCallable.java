/*
 * Wraps a fetch of the given channels as a Callable, so a caller can run it on a worker thread and
 * receive the client's result unchanged.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.internal.client.MessageSDKClient;

import java.util.List;
import java.util.concurrent.Callable;

public final class ChannelFetchCallable implements Callable {
    final ChatSessionManager manager;
    final List channels;

    public ChannelFetchCallable(ChatSessionManager manager, List channels) {
        this.manager = manager;
        this.channels = channels;
    }

    @Override
    public final Object call() {
        return MessageSDKClient.fetchChannels(channels);
    }
}
