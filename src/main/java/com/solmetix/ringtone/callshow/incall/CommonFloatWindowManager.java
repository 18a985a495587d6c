/*
 * Holds the window manager, layout params and view of the single overlay, shared through Holder.
 * CallShowContainerManager drives its fields directly. It sets windowManager once, builds params
 * with createLayoutParams, adds the view and moves state between 1 and 2. createLayoutParams keeps
 * no state and returns a new full-screen, centred params object on each call.
 */
package com.solmetix.ringtone.callshow.incall;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.solmetix.ringtone.callshow.CallShowManager;
import com.solmetix.security.accessibilitysuper.util.RomChecker;
import com.solmetix.security.accessibilitysuper.util.system.FlagUtils;
import com.solmetix.security.accessibilitysuper.util.system.SystemUiUtils;

import java.lang.reflect.Field;

public final class CommonFloatWindowManager {

    WindowManager windowManager;
    LayoutParams layoutParams;
    View floatView;
    Context context;
    /**
     * 1 while no view is attached, 2 after addView succeeds.
     */
    int state;
    /**
     * Set once windowManager has been looked up; volatile, so a write on one thread is seen by
     * reads on others.
     */
    volatile boolean initialized;

    private CommonFloatWindowManager() {
        this.state = 1;
        this.initialized = false;
        this.context = CallShowManager.context;
    }

    CommonFloatWindowManager(byte b) {
        this();
    }

    public static LayoutParams createLayoutParams() {
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // On Huawei devices the visibility flags come from SystemUiUtils. Other devices get sticky
        // immersive flags on API 19 and up, and fullscreen layout with hidden navigation but no
        // immersive flag below that.
        if (RomChecker.isHuawei()) {
            layoutParams.systemUiVisibility = SystemUiUtils.getSystemUiVisibility(CallShowManager.context);
        } else if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // Starting type; CallShowContainerManager swaps it and retries when addView refuses this
        // type.
        layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
        // Keeps the screen on, shows the overlay above the lock screen and wakes the screen.
        layoutParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_TURN_SCREEN_ON
                | LayoutParams.FLAG_DISMISS_KEYGUARD
                | LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // extraFlags is set by reflection only when FlagUtils asks for it; if the field is absent,
        // the exception is ignored and the params are returned without it.
        if (FlagUtils.useExtraFlags()) {
            try {
                Field extraFlags = layoutParams.getClass().getField("extraFlags");
                extraFlags.setAccessible(true);
                extraFlags.setInt(layoutParams, 768);
            } catch (Exception ignored) {
            }
        }
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        layoutParams.x = 0;
        layoutParams.y = 0;
        return layoutParams;
    }

    static final class Holder {
        static final CommonFloatWindowManager INSTANCE = new CommonFloatWindowManager((byte) 0);
    }

}
