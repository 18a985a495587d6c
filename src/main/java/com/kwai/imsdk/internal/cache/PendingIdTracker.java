/*
 * Tracks ids marked as pending, together with the time each was marked, in a concurrent map.
 * Marking an id, or removing one that was present, posts a TimeStampedCounter event on the default
 * EventBus.
 */
package com.kwai.imsdk.internal.cache;

import com.kwai.imsdk.internal.event.TimeStampedCounter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PendingIdTracker {
    private static PendingIdTracker instance = null;
    private final Map<Long, Long> timestamps = new ConcurrentHashMap<>();
    public final List<Long> pendingIds = new CopyOnWriteArrayList<>();

    private PendingIdTracker() {
    }

    public static PendingIdTracker getInstance() {
        if (instance == null) {
            synchronized (PendingIdTracker.class) {
                if (instance == null) {
                    instance = new PendingIdTracker();
                }
            }
        }
        return instance;
    }

    public final void markPending(long id) {
        // Marking an id again overwrites its timestamp and posts another event.
        this.timestamps.put(Long.valueOf(id), Long.valueOf(System.currentTimeMillis()));
        EventBus.getDefault().post(new TimeStampedCounter(id));
    }

    public final void unmarkPending(long id) {
        // remove returns the previous value, so an id that was not pending posts no event.
        if (this.timestamps.remove(Long.valueOf(id)) != null) {
            EventBus.getDefault().post(new TimeStampedCounter(id));
        }
    }

    public final boolean isPending(long id) {
        return this.timestamps.containsKey(Long.valueOf(id));
    }
}
