/*
 * Success handler of an upload chain: it deletes the sent events, records the highest uploaded id,
 * and queues RescheduleTask on the sender's scheduler to drain the rest of the store.
 */
package com.kwai.kanas.services;

import com.clientlog.proto.nano.event.model.LogEvent;

import io.reactivex.functions.Consumer;

final class UploadSuccessConsumer implements Consumer {
    private final LogSender owner;
    private final LogEvent[] events;

    UploadSuccessConsumer(LogSender owner, LogEvent[] events) {
        this.owner = owner;
        this.events = events;
    }

    @Override
    public final void accept(Object value) {
        LogSender owner = this.owner;
        LogEvent[] events = this.events;
        LogSender.Batch batch = (LogSender.Batch) value;
        owner.store.deleteEvents(batch.events.events);
        // The id of the batch's last event stands for the whole batch, and lastTime only moves
        // forward.
        long lastCrid = events[events.length - 1].id;
        if (lastCrid > owner.lastTime) {
            // Only the first success, when lastTime is still 0, scans the remaining events up to
            // that id. Any event older than RETENTION_MS clears the whole store and resets
            // lastTime to 0, so the next success scans again. For example, with lastTime 0, a last
            // id of 500 and an event 31 days old, the store is cleared and lastTime returns to 0.
            boolean first = owner.lastTime == 0L;
            owner.lastTime = lastCrid;
            if (first) {
                LogEvent[] scan = owner.store.loadUpTo(lastCrid);
                for (LogEvent event : scan) {
                    long delta = System.currentTimeMillis() - event.timestamp;
                    if (delta > LogSender.RETENTION_MS) {
                        // cleanup old events
                        owner.store.clear();
                        owner.lastTime = 0L;
                    }
                }
            }
        }
        owner.scheduler.scheduleDirect(new RescheduleTask(owner));
    }
}
