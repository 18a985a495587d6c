/*
 * Wraps clearing one conversation, identified by the item's target id and type, as a Callable,
 * passing the client's return value through as the result.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.ConversationItem;
import com.kwai.imsdk.internal.client.MessageSDKClient;

import java.util.concurrent.Callable;

public final class ConversationClearCallable implements Callable {
    final ChatSessionManager manager;
    final ConversationItem item;

    public ConversationClearCallable(ChatSessionManager manager, ConversationItem item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public final Object call() {
        return MessageSDKClient.clearConversation(item.getTargetId(), item.getType());
    }
}
