/*
 * Serves two roles: init registers it as Application activity lifecycle callbacks, and
 * RegisterLifecycleTask adds it as a process lifecycle observer. When the host reports an activity
 * as foreground, its creation and destruction are passed to every enabled channel's callbacks.
 * Process start and stop post a write of the background flag to the worker thread, so the stored
 * flag tracks whether app UI is visible.
 */
package com.velbeno.gifshow.push;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;

import com.velbeno.gifshow.push.api.PushCallbacks;
import com.velbeno.gifshow.push.api.PushHost;

import java.util.Map;

class PushSdkLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The check and the fan-out run on the activity's UI thread; a finishing activity is
        // skipped.
        activity.runOnUiThread(() -> {
            PushHost pushConfig = PushSdk.Holder.getInstance().config;
            if (pushConfig.isActivityForeground(activity) && !activity.isFinishing()) {
                PushSdk sdk = PushSdk.Holder.getInstance();
                for (Map.Entry<PushChannel, PushCallbacks> entry : sdk.channelHandlers.entrySet()) {
                    if (sdk.config.isChannelEnabled(entry.getKey())) {
                        PushCallbacks value = entry.getValue();
                        if (value != null) {
                            value.onActivityCreated(activity);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PushHost pushConfig = PushSdk.Holder.getInstance().config;
        if (pushConfig.isActivityForeground(activity)) {
            PushSdk sdk = PushSdk.Holder.getInstance();
            for (Map.Entry<PushChannel, PushCallbacks> entry : sdk.channelHandlers.entrySet()) {
                if (sdk.config.isChannelEnabled(entry.getKey())) {
                    PushCallbacks value = entry.getValue();
                    if (value != null) {
                        // On destroy each enabled channel gets onInit rather than an
                        // activity-specific call.
                        value.onInit();
                    }
                }
            }
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the first activity starts; the write goes to the
     * worker because putString may cross processes and commits synchronously.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onForeground() {
        PushSdk.Holder.getInstance().workHandler.post(() -> {
            PushSdk.Holder.getInstance().getPreferences().setBackground(false);
            PushSdk.Holder.getInstance();
        });
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP shortly after the last activity stops, and the
     * background flag is then set on the worker thread.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onBackground() {
        PushSdk.Holder.getInstance().workHandler.post(() -> {
            PushSdk.Holder.getInstance().getPreferences().setBackground(true);
            PushSdk.Holder.getInstance();
        });
    }
}
