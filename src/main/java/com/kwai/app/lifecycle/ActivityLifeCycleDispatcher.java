/*
 * Relays each Application activity lifecycle event to every registered ActivityLifeCycleCallback
 * whose matches() accepts the activity, in set iteration order. Callbacks live in a copy-on-write
 * set, so each loop walks a snapshot and tolerates the set changing mid-dispatch. On destroy, a
 * callback bound to that exact activity instance is dropped after its onDestroyed call, while
 * other matching callbacks stay registered.
 */
package com.kwai.app.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressLint("unchecked")
class ActivityLifeCycleDispatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * CopyOnWriteArraySet ignores an equal callback added twice, and its iterators never throw
     * ConcurrentModificationException, so a callback may add or remove callbacks during dispatch.
     */
    Set<ActivityLifeCycleCallback> mCallbackList = new CopyOnWriteArraySet<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifeCycleCallback callback : mCallbackList) {
            if (callback.matches(activity)) {
                callback.onCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifeCycleCallback callback : mCallbackList) {
            if (callback.matches(activity)) {
                callback.onStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifeCycleCallback callback : mCallbackList) {
            if (callback.matches(activity)) {
                callback.onResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifeCycleCallback callback : mCallbackList) {
            if (callback.matches(activity)) {
                callback.onPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifeCycleCallback callback : mCallbackList) {
            if (callback.matches(activity)) {
                callback.onStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifeCycleCallback callback : mCallbackList) {
            if (callback.matches(activity)) {
                callback.onSaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal goes through the set rather than iterator.remove(), because CopyOnWriteArraySet
        // iterators do not support remove; the snapshot keeps this loop valid after the removal.
        Iterator<ActivityLifeCycleCallback> iterator = mCallbackList.iterator();
        while (iterator.hasNext()) {
            ActivityLifeCycleCallback callback = iterator.next();
            if (callback.matches(activity)) {
                callback.onDestroyed(activity);
                // This is a reference comparison, so only a callback tied to this very instance is
                // removed; one that matched by other means keeps receiving later activities'
                // events.
                if (callback.activity == activity) {
                    mCallbackList.remove(callback);
                }
            }
        }
    }
}
