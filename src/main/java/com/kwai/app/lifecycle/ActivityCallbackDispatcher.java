/*
 * Receives the application's activity lifecycle events and passes each one to every registered
 * ActivityCallback whose matches accepts the activity, calling the matching hook. Callbacks are
 * called in the order they were added to the set, and ApplicationBase adds and removes them
 * through that set. On destroy, a callback bound to that exact activity instance is removed after
 * its onDestroyed runs.
 */
package com.kwai.app.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Callbacks are held as raw types, so the typed hooks receive a plain Activity; matches ensures
 * the activity is of the callback's class or is its bound instance.
 */
@SuppressLint("unchecked")
final class ActivityCallbackDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * A copy-on-write set: each loop walks a snapshot, so a callback may register or unregister
     * callbacks during dispatch without a ConcurrentModificationException. Those changes take
     * effect from the next event. Adding the same instance twice keeps one entry.
     */
    Set<ActivityCallback> callbacks = new CopyOnWriteArraySet<>();

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        for (ActivityCallback callback : callbacks) {
            if (!callback.matches(activity))
                continue;
            callback.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (!callback.matches(activity))
                continue;
            callback.onStarted(activity);
        }
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (!callback.matches(activity))
                continue;
            callback.onResumed(activity);
        }
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (!callback.matches(activity))
                continue;
            callback.onPaused(activity);
        }
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (!callback.matches(activity))
                continue;
            callback.onStopped(activity);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
        for (ActivityCallback callback : callbacks) {
            if (!callback.matches(activity))
                continue;
            callback.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        // Removal goes through the set rather than the iterator, because copy-on-write iterators
        // do not support remove. The snapshot keeps this loop unaffected by the removal.
        Iterator<ActivityCallback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            ActivityCallback callback = iterator.next();
            if (!callback.matches(activity))
                continue;
            callback.onDestroyed(activity);
            // 处理专属于此Activity的callback,Activity即将消亡则callback也无意义
            if (callback.targetActivity == activity)
                callbacks.remove(callback);
        }
    }
}
