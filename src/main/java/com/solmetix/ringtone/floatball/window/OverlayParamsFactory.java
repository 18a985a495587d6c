/*
 * Builds WindowManager params for the floating windows. They are non-focusable, non-modal, watch
 * outside touches, are not clipped to the screen, use translucent RGBA, wrap their content and are
 * anchored top-left. The window type depends on the context and the API level. An Activity context
 * gets an ordinary application window, and any other context gets a system overlay type chosen by
 * SDK level and manufacturer.
 */
package com.solmetix.ringtone.floatball.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public final class OverlayParamsFactory {

    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // NOT_FOCUSABLE leaves key input with the window below, and NOT_TOUCH_MODAL lets touches
        // outside this window pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // A null or non-Activity context has no activity window token to attach to, so a system
        // window type is needed.
        if ((context == null) || !(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= 19) {
                // API 19 to 24 use the toast type, or the phone type for one manufacturer; API 25
                // and any level below 19 use the phone type; API 26 and later must use
                // TYPE_APPLICATION_OVERLAY, because apps may not use the older overlay types from
                // API 26 on.
                if (Build.VERSION.SDK_INT < 25) {
                    if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                } else if (Build.VERSION.SDK_INT >= 26) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            // With an Activity context, the window attaches as a normal application window of that
            // activity.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }
}
