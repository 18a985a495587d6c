/*
 * Manages the one overlay view attached through WindowManager. createLayoutParams builds
 * full-screen, centered params that keep the screen on, show over the lock screen and set
 * device-specific system UI visibility. addFloatView fetches the WindowManager on its first call
 * and attaches the view. If the system refuses the window type, it picks another type from the
 * exception text and retries once. Only the last added view is tracked, so removeFloatView
 * detaches only the most recent one.
 */
package com.solmetix.ringtone.callshow.incall;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solmetix.ringtone.callshow.CallShowManager;
import com.solmetix.security.accessibilitysuper.util.DeviceUtils;
import com.solmetix.security.accessibilitysuper.util.system.FlagUtils;
import com.solmetix.security.accessibilitysuper.util.system.SystemUiUtils;
import com.velbeno.utility.Log;

import java.lang.reflect.Field;

public class FloatWindowManager {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    private volatile boolean initialized = false;

    private int state = 1;

    private FloatWindowManager() {
        context = CallShowManager.context;
    }

    public static FloatWindowManager getInstance() {
        return FloatHolder.INSTANCE;
    }

    private void initWindowManager() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns a new object on each call, and any field not set here keeps its LayoutParams
     * default.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.format = PixelFormat.RGBA_8888;

        // Huawei devices take their visibility flags from SystemUiUtils. Other devices on API 19
        // and up get immersive-sticky plus fullscreen layout and hidden navigation. Older releases
        // get the same flags without immersive-sticky, which first appeared in KITKAT.
        if (DeviceUtils.isHuawei()) {
            layoutParams.systemUiVisibility = SystemUiUtils.getSystemUiVisibility(CallShowManager.context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // The first add is tried with this type, and addFloatView replaces it only after a
        // refusal.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // getField finds only public fields. If the field is absent or the set fails, the
        // exception is swallowed and the params are used without it.
        if (FlagUtils.useExtraFlags()) {
            try {
                Field f = layoutParams.getClass().getField("extraFlags");
                f.setAccessible(true);
                f.setInt(layoutParams, 768);
            } catch (Exception e) {
            }
        }

        layoutParams.gravity = Gravity.CENTER;

        // MATCH_PARENT in both directions, with center gravity and a zero offset, makes the window
        // cover the whole screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;

        layoutParams.x = 0;
        layoutParams.y = 0;

        return layoutParams;
    }

    public void addFloatView(View view, WindowManager.LayoutParams layoutParams) {
        // The WindowManager is fetched on the first add only. A removeFloatView call before any
        // add returns early because windowManager is still null.
        if (!initialized) {
            initWindowManager();
            initialized = true;
        }

        // A null view returns after the init step and leaves any earlier floatView in place.
        if (view == null) {
            return;
        }

        // A non-null argument only switches on a fresh createLayoutParams result, and the passed
        // object itself is not used. With a null argument, params from an earlier call are reused,
        // and on a first call the view is not added at all.
        if (layoutParams != null) {
            this.layoutParams = createLayoutParams();
        }

        // The reference is stored before the add is attempted, so it stays set even when both
        // attempts fail.
        floatView = view;
        if (windowManager != null && this.layoutParams != null) {
            try {
                windowManager.addView(floatView, this.layoutParams);
                state = 2;
            } catch (Exception ex) {
                // retry with another window type when the current one is refused
                try {
                    // The exception is matched by its message text. "for window type" moves to
                    // TYPE_APPLICATION_OVERLAY on Android O and up, or TYPE_SYSTEM_ALERT below
                    // that. "for this window type" moves to TYPE_TOAST. Any other message retries
                    // with the same type.
                    if (ex.toString().contains("permission denied for window type")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else {
                            this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        }
                    } else if (ex.toString().contains("permission denied for this window type")) {
                        this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    try {
                        // Clears a possibly half-added view before the retry. A removal failure is
                        // ignored, and a second add failure is logged.
                        windowManager.removeView(floatView);
                    } catch (Exception e) {
                    }
                    // Only one retry is made, and if it fails the error is only logged.
                    windowManager.addView(floatView, this.layoutParams);
                    state = 2;
                } catch (Exception exx) {
                    Log.d("CommonFloatWindowManager", "add FloatVideoView failed!!! " + exx);
                }
            }
        }
    }

    public void removeFloatView() {
        // Returns early when no add has happened yet or no view was ever given.
        if (windowManager == null || floatView == null) {
            return;
        }

        try {
            windowManager.removeView(floatView);
            // floatView is not cleared, so a second call tries the same removal again and logs the
            // failure.
            state = 1;
        } catch (Exception e) {
            Log.d("CommonFloatWindowManager", "remove FloatVideoView failed!!!");
        }
    }

    static class FloatHolder {
        static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }
}
