package com.solmetix.security.accessibilitysuper.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown in its own system overlay window above other apps (the guides over the Settings
 * pages). gravity and flags are read when the window is shown.
 */
public class OverlayWindow {
    public int gravity = Gravity.TOP;
    public int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    private final WindowManager windowManager;
    private int width = WindowManager.LayoutParams.MATCH_PARENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private View view;

    public OverlayWindow(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setSize(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Shows the view, replacing the one shown before. */
    public void show(View view) {
        hide();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        try {
            windowManager.addView(view, params);
            this.view = view;
        } catch (RuntimeException e) {
            this.view = null;
        }
    }

    public void hide() {
        if (view != null) {
            try {
                windowManager.removeView(view);
            } catch (RuntimeException ignored) {
            }
            view = null;
        }
    }

    public void dismiss() {
        hide();
    }
}
