package com.solmetix.security.permission.runtime;

import android.app.Activity;

/**
 * Asks for the runtime permissions of a feature code (RuntimePermissions) and tells the caller:
 * granted, denied after the retry dialog's settings page, or sent to the settings page.
 */
public final class PermissionRequester {

    /** autoFix: the caller goes on to the accessibility auto-fix after the grant. */
    public static void request(int code, Activity activity, boolean autoFix, final PermissionRequest.Callback callback) {
        RuntimePermissions.requestPermissions(code, activity, new PermissionRequest.PermissionListener() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onRationale(PermissionRequest request, String[] permissions) {
                // the retry dialog is shown by RuntimePermissions' own callback
            }

            @Override
            public void onDenied(PermissionRequest request, String[] permissions) {
                if (callback != null) {
                    callback.onFailed(request, permissions);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onGotoSettingPage(null, null);
                }
            }
        });
    }
}
