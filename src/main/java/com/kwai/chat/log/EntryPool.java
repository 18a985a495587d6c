/*
 * Holds the counter and four-slot LogRecord array that TracerPools.obtainEntry scans.
 */
package com.kwai.chat.log;

import java.util.concurrent.atomic.AtomicInteger;

public final class EntryPool {

    AtomicInteger counter = null;
    LogRecord[] slots = null;

    public EntryPool() {
        counter = new AtomicInteger(0);
        slots = new LogRecord[1 << 2];
        // Fails unless the size is a power of two of at least 2, which the index mask needs.
        TraceAssert.ensure(!(slots.length == 0 || slots.length == 1
                || (slots.length & (slots.length - 1)) != 0), "The poolSize is not 2^n.");
    }

}
