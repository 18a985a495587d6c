package com.solmetix.security.permission.helper;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.client.ClientConfig;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityFixManager;

/**
 * The features' entry to the repair: fix a feature's permissions automatically (fix type 1) or
 * with the guide (fix type 2); the result comes to the listener.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void prepare() {
        AccessibilityFixManager.prepare();
    }

    public static void startAutoFix(int featureType, AccessibilityClient.OnFinishListener listener, Context context) {
        start(featureType, 1, listener, context);
    }

    public static void startFix(int featureType, AccessibilityClient.OnFinishListener listener, Context context) {
        start(featureType, 1, listener, context);
    }

    public static void requestAccessibility(int featureType, AccessibilityClient.OnFinishListener listener, Context context) {
        start(featureType, 2, listener, context);
    }

    private static void start(int featureType, int fixType, AccessibilityClient.OnFinishListener listener, Context context) {
        ClientConfig config = new ClientConfig(fixType);
        config.load(featureType);
        new AccessibilityClient(context, config).show(listener);
    }
}
