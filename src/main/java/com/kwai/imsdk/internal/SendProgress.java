package com.kwai.imsdk.internal;

/**
 * A step of sending one message, emitted while it is sent (1: handed to the link).
 */
public class SendProgress {
    public final int stage;

    public SendProgress(int stage) {
        this.stage = stage;
    }
}
