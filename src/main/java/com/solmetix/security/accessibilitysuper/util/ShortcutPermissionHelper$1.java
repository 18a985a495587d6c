/*
 * Runnable that opens the default permission guide screen using the stored context.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.app.Activity;
import android.content.Context;

import com.solmetix.security.accessibilitysuper.ui.KPermissionGuideActivity;

final class ShortcutPermissionHelper$1 implements Runnable {
    Context context;

    @Override
    public final void run() {
        // The cast throws ClassCastException unless context holds an Activity.
        KPermissionGuideActivity.startDefault((Activity) context);
    }
}
