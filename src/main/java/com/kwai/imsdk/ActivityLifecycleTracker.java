/*
 * Counts started activities to detect when the app enters and leaves the foreground. When the
 * count goes from 0 to 1, it registers the scheduler on the default EventBus, posts a true
 * BooleanEvent and starts the heartbeat. When the count returns to 0, it unregisters the
 * scheduler, posts false and stops the heartbeat.
 */
package com.kwai.imsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.imsdk.internal.event.BooleanEvent;

import org.greenrobot.eventbus.EventBus;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    final SyncScheduler scheduler;
    /**
     * Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0, background); only
     * the first and last steps act.
     */
    private int startedCount;

    ActivityLifecycleTracker(SyncScheduler scheduler) {
        this.scheduler = scheduler;
        this.startedCount = 0;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ++startedCount;
        if (startedCount == 1) {
            // The check keeps a repeated foreground transition from registering the scheduler a
            // second time.
            if (!EventBus.getDefault().isRegistered(scheduler)) {
                EventBus.getDefault().register(scheduler);
            }
            EventBus.getDefault().post(new BooleanEvent(true));
            scheduler.startHeartbeat();
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {
        --startedCount;

        if (startedCount == 0) {
            if (EventBus.getDefault().isRegistered(scheduler)) {
                EventBus.getDefault().unregister(scheduler);
            }
            EventBus.getDefault().post(new BooleanEvent(false));
            scheduler.stopHeartbeat();
        }

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

}
