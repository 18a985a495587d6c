/*
 * A Runnable that opens the permission guide screen. The context field must hold an Activity
 * before run is called, because run casts it to one.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.app.Activity;
import android.content.Context;

import com.solmetix.security.accessibilitysuper.ui.KPermissionGuideActivity;

final class PermissionGuideLauncher implements Runnable {
    Context context;

    @Override
    public final void run() {
        KPermissionGuideActivity.start((Activity) this.context);
    }
}
