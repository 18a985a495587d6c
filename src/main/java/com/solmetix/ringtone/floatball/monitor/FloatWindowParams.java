/*
 * Builds the WindowManager.LayoutParams used by the floating windows. The window never takes key
 * focus and passes touches outside itself to the windows behind it. It may extend past the screen
 * edges, is told of outside touches, is sized to its content and is placed by x and y from the
 * top-left corner.
 */
package com.solmetix.ringtone.floatball.monitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * WindowParams辅助类
 */

public final class FloatWindowParams {

    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // An Activity context gets an ordinary application window of that activity. Any other
        // context, null included, gets a system overlay type chosen by API level below.
        if (context != null && context instanceof Activity) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            if (Build.VERSION.SDK_INT < 19) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < 25) {
                // On API 19 to 24 one manufacturer gets TYPE_PHONE and the rest get TYPE_TOAST.
                // For example, any other maker's device on API 24 ends up with TYPE_TOAST.
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                }

            } else if (Build.VERSION.SDK_INT < 26) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                // From API 26 apps may no longer use the older overlay types, so
                // TYPE_APPLICATION_OVERLAY is the only option.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return  params;
    }
}
