/*
 * RxJava Consumer that casts its value to LogSender.Batch and deletes that batch's events from the
 * owning LogSender's store.
 */
package com.kwai.kanas.services;

import io.reactivex.functions.Consumer;

final class BatchRemoveConsumer implements Consumer {
    private final LogSender owner;

    BatchRemoveConsumer(LogSender owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        LogSender owner = this.owner;
        LogSender.Batch batch = (LogSender.Batch) value;
        owner.store.deleteEvents(batch.events.events);
    }
}
