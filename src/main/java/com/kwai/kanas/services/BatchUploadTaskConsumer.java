/*
 * RxJava Consumer that sends a LogSender.Batch's LogBatch and crid through the owning LogSender's
 * uploader; an IOException from the upload propagates to the stream as an error.
 */
package com.kwai.kanas.services;

import io.reactivex.functions.Consumer;

import java.io.IOException;

final class BatchUploadTaskConsumer implements Consumer {
    private final LogSender owner;

    BatchUploadTaskConsumer(LogSender owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) throws IOException {
        LogSender owner = this.owner;
        LogSender.Batch batch = (LogSender.Batch) value;
        owner.uploader.upload(batch.events, batch.crid);
    }
}
