package com.velbeno.ringtone.init.module;

import android.app.Activity;

import com.kwai.app.lifecycle.ActivityCallback;

/**
 * The application's catch-all activity callback slot: it matches every activity and adds no
 * handling beyond the base callback's.
 */
public class LifecycleCallbackModule extends ActivityCallback<Activity> {

    public LifecycleCallbackModule() {
        super(Activity.class);
    }
}
