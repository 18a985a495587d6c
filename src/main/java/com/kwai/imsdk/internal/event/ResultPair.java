package com.kwai.imsdk.internal.event;

/** EventBus event: A channel and the operation done on it. */
public class ResultPair {
    public final String channel;
    public final int operation;

    public ResultPair(String channel, int operation) {
        this.channel = channel;
        this.operation = operation;
    }
}
