package com.kwai.imsdk.internal.event;

/** EventBus event: The unread count of a conversation changed. */
public class UnreadCountChangedEvent {
    public final String target;
    public final int targetType;

    public UnreadCountChangedEvent(String target, int targetType) {
        this.target = target;
        this.targetType = targetType;
    }
}
