/*
 * Deletes one message from the current chat's conversation using the message's category and id. It
 * returns false when no message was given and the client's result otherwise.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.client.MessageSDKClient;

import java.util.concurrent.Callable;

public final class MessageDeleteCallable implements Callable {
    final ChatSessionManager manager;
    final BaseAttachment message;

    public MessageDeleteCallable(ChatSessionManager manager, BaseAttachment message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final Object call() {
        // The chat manager is read when call runs, not at construction, so the conversation id
        // belongs to whichever chat is current then.
        KwaiChatManager chatManager = this.manager.chatManager;
        BaseAttachment message1 = message;
        return message1 == null ? false : MessageSDKClient.deleteMessage(chatManager.conversationId, message1.getCategory(), message1.getMessageId());
    }
}
