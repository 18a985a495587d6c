package com.kwai.imsdk.internal.event;

import com.kwai.imsdk.ConversationInfo;

import java.util.List;

/** EventBus event: a list of conversations was stored. */
public class ConversationListEvent {
    public final List<ConversationInfo> conversations;
    public String ownerId;

    public ConversationListEvent(List<ConversationInfo> conversations) {
        this.conversations = conversations;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
