/*
 * Moves stored events to the uploader in batches on one background thread. schedule starts a timer
 * whose TimerConsumer loads up to batchSize events and calls upload. upload chains
 * UploadPrepareCallable, BatchUploadConsumer, retries and UploadDoneAction, ending in
 * UploadSuccessConsumer or UploadFailureConsumer. The uploading flag makes upload return early
 * while a chain is in flight, and each success queues RescheduleTask for the next batch.
 */
package com.kwai.kanas.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.clientlog.proto.nano.event.model.LogBatch;
import com.clientlog.proto.nano.event.model.LogEvent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.config.Options;
import com.kwai.kanas.storage.EventStore;
import com.kwai.kanas.upload.Uploader;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class LogSender {

    /**
     * Delay before the first timer tick: 10 seconds, in milliseconds.
     */
    private static final long TIMEOUT_MS = TimeUnit.MILLISECONDS.convert(10L, TimeUnit.SECONDS);

    /**
     * 30 days in milliseconds; UploadSuccessConsumer clears the store when it finds an event older
     * than this.
     */
    static final long RETENTION_MS = TimeUnit.MILLISECONDS.convert(30L, TimeUnit.DAYS);

    KanasConfig config;

    Disposable subscription;

    int batchSize = 500;

    int maxRetries = 3;

    Context context;

    EventStore store;

    Uploader uploader;

    volatile boolean uploading;

    /**
     * Id of the last event in the highest successful batch so far; 0 means no success has been
     * recorded yet.
     */
    long lastTime;

    long interval;

    private SharedPreferences prefs;

    private final Options options;

    private int maxFailures;

    private long maxAgeMs;

    /**
     * A single-thread executor runs the timer ticks, the upload chains and the rescheduling one at
     * a time.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    Scheduler scheduler = Schedulers.from(executor);

    public LogSender(Context context, KanasConfig config, EventStore store,
                     Uploader uploader) {
        this.context = context;
        this.store = store;
        this.uploader = uploader;
        this.config = config;
        this.options = this.config.getOptions();
        this.maxFailures = this.config.getMaxFailureCount();
        this.maxAgeMs = this.config.getMaxEventAgeMs();
        this.prefs = this.context.getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
    }

    final void schedule(long interval) {
        this.interval = interval;
        // Waits TIMEOUT_MS, then ticks every interval ms on the sender's scheduler.
        this.subscription = io.reactivex.Observable.interval(TIMEOUT_MS, interval, TimeUnit.MILLISECONDS, scheduler)
                .subscribe(new TimerConsumer(this), new IgnoreErrorConsumer(this));
    }

    static final Batch createBatch(LogEvent[] events, long crid) {
        LogBatch logBatch = new LogBatch();
        logBatch.events = events;
        return new Batch(logBatch, crid);
    }

    @SuppressLint("CheckResult")
    void upload(LogEvent[] events, boolean time) {
        if (events.length == 0) {
            return;
        }
        // A partial batch waits for a timer tick: 120 events are held when time is false and sent
        // when time is true.
        if (events.length < batchSize && !time) {
            return;
        }
        if (uploading) return;
        final long crid = nextCrid();
        // Retries go through RetryWithDelay with maxRetries; doFinally clears uploading after
        // success, failure or disposal.
        io.reactivex.Observable.fromCallable(new UploadPrepareCallable(this, events, crid)).subscribeOn(scheduler)
                .doOnNext(new BatchUploadConsumer(this))
                .retryWhen(RetryWithDelay.create(maxRetries, 2L, 2L, TimeUnit.SECONDS))
                .doFinally(new UploadDoneAction(this))
                .subscribe(
                        new UploadSuccessConsumer(this, events),
                        new UploadFailureConsumer(this, events));
    }

    /**
     * Runs after a batch finally fails. An event is deleted only when it is older than maxAgeMs
     * and has already failed maxFailures times; otherwise its failure count grows. With
     * maxFailures 3, an old event at count 2 moves to 3 and is deleted on its next failure.
     */
    void purge(LogEvent[] events) {
        for (LogEvent event : events) {
            // The event id is the key in the store.
            long crid = event.id;
            if (System.currentTimeMillis() - store.getTimestamp(crid) > maxAgeMs
                    && store.getFailureCount(crid) >= maxFailures) {
                store.deleteEvent(crid);
            } else {
                store.incrementFailureCount(crid);
            }
        }
    }

    /**
     * synchronized so that concurrent callers never get the same value; the stored counter is
     * bumped before the old value is returned, and apply writes it asynchronously.
     */
    synchronized long nextCrid() {
        long crid = prefs.getLong("KanasCrid", 0L);
        prefs.edit().putLong("KanasCrid", crid + 1L).apply();
        return crid;
    }

    final static class Batch {
        LogBatch events;
        long crid;

        Batch(LogBatch events, long crid) {
            this.events = events;
            this.crid = crid;
        }
    }
}
