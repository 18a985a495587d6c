/*
 * Base class for lifecycle callbacks tied to activities: subclasses override only the hooks they
 * need, and the dispatcher calls them for each activity that matches. A callback matches an
 * activity either by its class or by being bound to one activity instance through targetActivity.
 * A bound callback is dropped when that activity is destroyed.
 */
package com.kwai.app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ActivityCallback<T extends Activity> {
    protected Class<T> activityClass; // 该callback绑定的Activity必须为此类或该类子类
    protected T targetActivity; // 该callback专属的Activity与ActivityCallback同寿命
    private static final ExecutorService executor = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public ActivityCallback(Class<T> activityClass) {
        this.activityClass = activityClass;
    }

    // 判断给定的activity是否和此callback绑定
    public final boolean matches(Activity target) {
        // True when the activity's runtime class is activityClass or a subclass of it, so a
        // callback built with Activity.class matches every activity. Also true when the activity
        // is the very instance held in targetActivity, compared by identity rather than equals.
        return activityClass.isAssignableFrom(target.getClass()) || (targetActivity != null && targetActivity == target);
    }

    public void onCreate(final T activity, final Bundle savedInstanceState) {
    }

    public void onStarted(final T activity) {
    }

    public void onResumed(final T activity) {
    }

    public void onPaused(final T activity) {
    }

    public void onStopped(final T activity) {
    }

    public void onSaveInstanceState(final T activity, final Bundle outState) {
    }

    public void onDestroyed(final T activity) {
    }
}
