/*
 * Reacts to the boot-completed and shutdown broadcasts by recording the event and setting a stored
 * auto-start flag, true after boot and false at shutdown. Any exception is caught and printed, so
 * a failure here does not crash the receiver.
 */
package com.solmetix.security.accessibilitysuper.permissioncheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmetix.security.accessibilitysuper.store.PreferenceStore;
import com.solmetix.security.accessibilitysuper.store.ShutdownRecorder;

public class PermissionCheckBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Returns early when the action is missing, so the later getAction() comparisons never
            // run on a null action.
            if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                PreferenceStore.getInstance(context).onBootCompleted(context);
                PreferenceStore.getInstance(context).putBoolean("cm_permission_auto_start", true);
            } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
                new ShutdownRecorder().record(context);
                PreferenceStore.getInstance(context).putBoolean("cm_permission_auto_start", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
