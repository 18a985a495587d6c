/*
 * On any activity result, moves the given activity to the end of the host's list, which the host
 * treats as the top of its stack. The request code, result code and data are ignored.
 */
package com.velbeno.ringtone.init.module;

import android.content.Intent;

import com.velbeno.app.common.BaseActivity;
import com.velbeno.app.activity.ResultCallback;

final class ActivityResultCallback implements ResultCallback {
    private final ActivityStackModule host;
    private final BaseActivity activity;

    ActivityResultCallback(ActivityStackModule host, BaseActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(int rc, int rs, Intent d) {
        ActivityStackModule host = this.host;
        BaseActivity activity = this.activity;
        host.activityList.remove(activity);
        host.activityList.add(activity);
    }
}
