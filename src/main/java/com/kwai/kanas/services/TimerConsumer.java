/*
 * Handles each interval tick from LogSender.schedule and ignores the tick count. When the network
 * is connected it loads up to batchSize events and uploads them with time true, so partial batches
 * go out too; ticks while offline do nothing.
 */
package com.kwai.kanas.services;

import com.clientlog.proto.nano.event.model.LogEvent;
import com.kwai.chat.components.utils.NetworkUtils;

import io.reactivex.functions.Consumer;

final class TimerConsumer implements Consumer {
    private final LogSender owner;

    TimerConsumer(LogSender owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        LogSender owner = this.owner;
        if (NetworkUtils.isConnected(owner.context)) {
            LogEvent[] events = owner.store.load(owner.batchSize);
            owner.upload(events, true);
        }
    }
}
