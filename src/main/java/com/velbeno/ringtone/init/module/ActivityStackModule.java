/*
 * Tracks live BaseActivity instances in a list whose last element is the top of the stack. Create,
 * start and resume move the activity to the end, as does a returned activity result through
 * ActivityResultCallback. Stop and destroy remove it. getTopActivity and its two aliases read the
 * last element and return null when the list is empty.
 */
package com.velbeno.ringtone.init.module;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.kwai.app.lifecycle.ActivityCallback;
import com.velbeno.app.common.BaseActivity;

import java.util.LinkedList;
import java.util.List;

public final class ActivityStackModule extends ActivityCallback {
    /**
     * Package-visible so ActivityResultCallback can reorder it. Every add is preceded by a remove,
     * so each activity appears at most once.
     */
    List<BaseActivity> activityList = new LinkedList<BaseActivity>();

    @Override
    public final void onCreate(Activity activity, Bundle savedInstanceState) {
        // An activity that is not a BaseActivity would make this cast throw ClassCastException.
        BaseActivity baseActivity = (BaseActivity) activity;
        activityList.remove(baseActivity);
        activityList.add(baseActivity);
        baseActivity.registerResultCallback(new ActivityResultCallback(this, baseActivity));
        super.onCreate(baseActivity, savedInstanceState);
    }

    @Override
    public final void onStarted(Activity activity) {
        BaseActivity baseActivity = (BaseActivity) activity;
        activityList.remove(baseActivity);
        activityList.add(baseActivity);
        super.onStarted(baseActivity);
    }

    @Override
    public final void onResumed(Activity activity) {
        BaseActivity baseActivity = (BaseActivity) activity;
        super.onResumed(baseActivity);
        activityList.remove(baseActivity);
        activityList.add(baseActivity);
    }

    @Override
    public final void onStopped(Activity activity) {
        BaseActivity baseActivity = (BaseActivity) activity;
        super.onStopped(baseActivity);
        // A stopped activity leaves the list, so an activity in the back stack is not the top
        // until it starts again.
        activityList.remove(baseActivity);
    }

    @Override
    public final void onDestroyed(Activity activity) {
        BaseActivity baseActivity = (BaseActivity) activity;
        super.onDestroyed(baseActivity);
        activityList.remove(baseActivity);
    }

    public ActivityStackModule() {
        super(BaseActivity.class);
    }

    public final boolean isStackEmpty() {
        return activityList.isEmpty();
    }

    @Nullable
    public final BaseActivity getTopActivity() {
        if (isStackEmpty()) {
            return null;
        }
        return activityList.get(activityList.size() - 1);
    }

    /** Callers read the top activity also as currentActivity. */
    @Nullable
    public final BaseActivity getCurrentActivity() {
        return getTopActivity();
    }

    @Nullable
    public final BaseActivity currentActivity() {
        return getTopActivity();
    }
}
