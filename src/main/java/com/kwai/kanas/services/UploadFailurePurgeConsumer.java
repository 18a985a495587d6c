/*
 * Error Consumer bound to an event array. It ignores the error itself and passes every event to
 * LogSender.purge, which increments each event's failure count or deletes events that are both
 * past the maximum age and at the failure limit.
 */
package com.kwai.kanas.services;

import com.clientlog.proto.nano.event.model.LogEvent;

import io.reactivex.functions.Consumer;

final class UploadFailurePurgeConsumer implements Consumer {
    private final LogSender owner;
    private final LogEvent[] events;

    UploadFailurePurgeConsumer(LogSender owner, LogEvent[] events) {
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
