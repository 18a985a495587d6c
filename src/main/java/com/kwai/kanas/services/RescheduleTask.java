/*
 * Runnable queued after a successful upload. It loads up to batchSize events and calls upload with
 * time false, so a full batch goes out at once and a smaller remainder waits for the timer.
 */
package com.kwai.kanas.services;

import com.clientlog.proto.nano.event.model.LogEvent;

final class RescheduleTask implements Runnable {
    private final LogSender owner;

    RescheduleTask(LogSender owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LogSender owner = this.owner;
        LogEvent[] events = owner.store.load(owner.batchSize);
        owner.upload(events, false);
    }
}
