/*
 * Attaches each Activity this callback receives to ActivityWatcher on create and detaches it on
 * destroy. In both cases the base callback runs first.
 */
package com.velbeno.ringtone.init.module;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.app.lifecycle.ActivityCallback;
import com.velbeno.utility.ActivityWatcher;

public final class ActivityWatcherModule extends ActivityCallback<Activity> {
    public ActivityWatcherModule() {
        super(Activity.class);
    }

    @Override
    public final void onCreate(final Activity activity, final Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        ActivityWatcher.attach(activity);
    }

    @Override
    public final void onDestroyed(final Activity activity) {
        super.onDestroyed(activity);
        ActivityWatcher.detach(activity);
    }
}
