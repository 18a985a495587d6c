package com.kwai.imsdk.internal.event;

/** EventBus event: A pending id was marked or unmarked. */
public class TimeStampedCounter {
    public final long id;

    public TimeStampedCounter(long id) {
        this.id = id;
    }
}
