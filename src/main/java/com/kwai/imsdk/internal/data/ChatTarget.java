package com.kwai.imsdk.internal.data;

/** One chat: its target id and target type. */
public final class ChatTarget {
    public final int targetType;
    public final String target;

    public ChatTarget(int targetType, String target) {
        this.targetType = targetType;
        this.target = target;
    }
}
