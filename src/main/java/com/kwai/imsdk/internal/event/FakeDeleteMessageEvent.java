package com.kwai.imsdk.internal.event;

/** EventBus event: The messages of a conversation were hidden locally. */
public class FakeDeleteMessageEvent {
    public final String target;
    public final int targetType;

    public FakeDeleteMessageEvent(String target, int targetType) {
        this.target = target;
        this.targetType = targetType;
    }
}
