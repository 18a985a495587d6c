package com.kwai.imsdk.internal.event;

/** EventBus event: the unread count of a conversation category changed. */
public class ConversationChangeEvent {
    public final int category;
    public int action;
    public String ownerId;

    public ConversationChangeEvent(int category) {
        this.category = category;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
