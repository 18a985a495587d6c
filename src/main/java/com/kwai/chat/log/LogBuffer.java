package com.kwai.chat.log;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue of formatted lines with a running total of their characters. FileTracer keeps two and
 * swaps them.
 */
final class LogBuffer implements Iterable<String> {

    ConcurrentLinkedQueue<String> entries = null;
    /**
     * Updated after each add rather than with it, so for a moment it can lag the queue.
     */
    AtomicInteger size = null;

    public LogBuffer() {
        entries = new ConcurrentLinkedQueue<String>();
        size = new AtomicInteger(0);
    }

    public final void clear() {
        entries.clear();
        size.set(0);
    }

    @Override
    public final Iterator<String> iterator() {
        return entries.iterator();
    }

}
