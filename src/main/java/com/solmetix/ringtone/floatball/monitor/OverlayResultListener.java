/*
 * Carries the activity and callback across the overlay settings round trip and hands the returned
 * request code to OverlayPermission.handleOverlayResult. resultCode and data go unused because the
 * permission is checked directly.
 */
package com.solmetix.ringtone.floatball.monitor;

import android.content.Intent;

import com.velbeno.app.activity.ActivityResultListener;
import com.velbeno.app.common.BaseActivity;

final class OverlayResultListener implements ActivityResultListener {

    private final BaseActivity activity;

    private final OverlayPermission.ResultCallback callback;

    OverlayResultListener(BaseActivity activity, OverlayPermission.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        OverlayPermission.handleOverlayResult(activity, callback, requestCode);
    }

}
