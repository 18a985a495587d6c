package com.kwai.imsdk.internal.event;

/** EventBus event: The other side read a conversation up to a seq. */
public class ReadEvent {
    public final String target;
    public final int targetType;
    public final long readSeq;

    public ReadEvent(String target, int targetType, long readSeq) {
        this.target = target;
        this.targetType = targetType;
        this.readSeq = readSeq;
    }
}
