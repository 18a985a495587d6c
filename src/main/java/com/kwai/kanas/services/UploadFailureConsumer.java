/*
 * Terminal error handler of an upload chain, reached when the retry logic gives up. The error
 * isn't inspected: every event in the batch goes through LogSender.purge, which counts the failure
 * or deletes events that are old and have failed repeatedly.
 */
package com.kwai.kanas.services;

import com.clientlog.proto.nano.event.model.LogEvent;

import io.reactivex.functions.Consumer;

final class UploadFailureConsumer implements Consumer {
    private final LogSender owner;
    private final LogEvent[] events;

    UploadFailureConsumer(LogSender owner, LogEvent[] events) {
        this.owner = owner;
        this.events = events;
    }

    @Override
    public final void accept(Object value) {
        LogSender owner = this.owner;
        LogEvent[] events = this.events;
        Throwable error = (Throwable) value;
        owner.purge(events);
    }
}
