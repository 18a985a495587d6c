/*
 * Routes a manual permission request for a numeric permission code either to
 * ManualPermissionFixTaskActivity or to an AccessibilityClient built from a per-code ClientConfig.
 * On ROMs where RomChecker.isVivo() is true, both entry points start that activity, passing false
 * for the plain request and true for the forced one; on other ROMs both go through startRequest.
 * The plain request calls AccessibilityController.suspend() before routing, and the forced one
 * calls resume().
 */
package com.solmetix.security.permission.manual;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.cmshow.ManualPermissionFixTaskActivity;
import com.solmetix.security.accessibilitysuper.client.ClientConfig;
import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityController;
import com.solmetix.security.accessibilitysuper.util.RomChecker;

public final class ManualPermissionLauncher {

    /**
     * Each startRequest call replaces this reference, so only the client from the latest request
     * stays held here.
     */
    private static AccessibilityClient service;

    public static void requestManual(int permission, AccessibilityClient.OnFinishListener callback, Context context) {
        AccessibilityController.suspend();
        if (RomChecker.isVivo()) {
            ManualPermissionFixTaskActivity.start(context, permission, callback, false);
        } else {
            startRequest(permission, callback, context);
        }
    }

    public static void requestManualForced(int permission, AccessibilityClient.OnFinishListener callback, Context context) {
        AccessibilityController.resume();
        if (!RomChecker.isVivo()) {
            startRequest(permission, callback, context);
        } else {
            ManualPermissionFixTaskActivity.start(context, permission, callback, true);
        }
    }

    private static void startRequest(int permission, AccessibilityClient.OnFinishListener callback, Context context) {
        ClientConfig adaptationConfig = new ClientConfig();
        try {
            // If loading the config or showing the client throws, the exception is only printed
            // and this method passes nothing to callback.
            adaptationConfig.load(permission);
            service = new AccessibilityClient(context, adaptationConfig);
            service.show(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
