package com.kwai.kanas.services;

import io.reactivex.functions.Consumer;

/**
 * Receives timer stream errors and takes no action on them.
 */
final class IgnoreErrorConsumer implements Consumer {
    private final LogSender owner;

    IgnoreErrorConsumer(LogSender owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        LogSender owner = this.owner;
        Throwable error = (Throwable) value;
    }
}
