package com.kwai.chat.log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One pooled log line: level, category, text, error, and the thread and time it came from.
 * {@code tag} holds the thread name and {@code subTag} the category, as BaseTracer.logEntry reads them.
 */
final class LogRecord {
    final AtomicBoolean available = new AtomicBoolean(true);
    int level;
    String tag;
    String subTag;
    String message;
    Throwable throwable;
    int threadId;
    long timeMillis;

    void populate(int level, String category, String message, Throwable throwable, String threadName,
                  int threadId, long timeMillis) {
        this.level = level;
        this.subTag = category;
        this.message = message;
        this.throwable = throwable;
        this.tag = threadName;
        this.threadId = threadId;
        this.timeMillis = timeMillis;
    }

    void reset(int level, String category, String message, Throwable throwable, String threadName,
               int threadId, long timeMillis) {
        populate(level, category, message, throwable, threadName, threadId, timeMillis);
    }
}
