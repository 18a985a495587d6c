/*
 * First step of an upload chain, run on the sender's scheduler. It sets uploading, so later upload
 * calls return early until UploadDoneAction clears the flag. It then wraps the events in a
 * LogBatch paired with the crid chosen in upload; the resulting Batch flows on to
 * BatchUploadConsumer and UploadSuccessConsumer.
 */
package com.kwai.kanas.services;

import com.clientlog.proto.nano.event.model.LogBatch;
import com.clientlog.proto.nano.event.model.LogEvent;

import java.util.concurrent.Callable;

final class UploadPrepareCallable implements Callable {
    private final LogSender owner;
    private final LogEvent[] events;
    private final long crid;

    UploadPrepareCallable(LogSender owner, LogEvent[] events, long crid) {
        this.owner = owner;
        this.events = events;
        this.crid = crid;
    }

    @Override
    public final Object call() {
        LogSender owner = this.owner;
        LogEvent[] events = this.events;
        long crid = this.crid;
        owner.uploading = true;
        LogBatch logBatch = new LogBatch();
        logBatch.events = events;
        return new LogSender.Batch(logBatch, crid);
    }
}
