package com.velbeno.ringtone.init.module;

import android.app.Activity;

import com.kwai.app.common.utils.lifecycle.ForegroundActivityListener;
import com.kwai.app.lifecycle.ActivityCallback;
import com.velbeno.ringtone.edit.extract.UrlSniffer;

/**
 * The application's catch-all activity callback slot: it matches every activity and tells the
 * foreground listener (the clipboard link sniffer) when an activity comes to the foreground and
 * when the last started one stops.
 */
public class LifecycleCallbackModule extends ActivityCallback<Activity> {
    private final ForegroundActivityListener foregroundListener = new UrlSniffer();
    private int startedCount;

    public LifecycleCallbackModule() {
        super(Activity.class);
    }

    @Override
    public void onStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onResumed(Activity activity) {
        foregroundListener.onActivityForeground(activity);
    }

    @Override
    public void onStopped(Activity activity) {
        if (--startedCount == 0) {
            foregroundListener.onActivityBackground();
        }
    }
}
