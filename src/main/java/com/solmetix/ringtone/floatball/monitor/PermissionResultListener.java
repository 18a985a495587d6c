/*
 * Passes the accessibility tooling's finish event to OverlayPermission.handlePermissionResult,
 * always for permission id 48. The value given to onFinish becomes the status argument, and
 * requestCode becomes the permission argument.
 */
package com.solmetix.ringtone.floatball.monitor;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;

final class PermissionResultListener implements AccessibilityClient.OnFinishListener {

    private final OverlayPermission.ResultCallback callback;

    private final Context context;

    private final int requestCode;

    PermissionResultListener(OverlayPermission.ResultCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        this.requestCode = 48;
    }

    @Override
    public final void onFinish(int permission) {
        OverlayPermission.handlePermissionResult(callback, context, requestCode, permission);
    }
}
