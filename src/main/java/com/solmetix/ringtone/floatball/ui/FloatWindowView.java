/*
 * A full-screen, centered floating container built on the shared float window params. dismiss
 * removes it from the WindowManager only while attached is true, then clears the flag, so later
 * calls do nothing.
 */
package com.solmetix.ringtone.floatball.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solmetix.ringtone.floatball.monitor.FloatWindowParams;

/**
 * 悬浮窗口
 */
public final class FloatWindowView extends FrameLayout {
    public boolean attached = false;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public FloatWindowView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = FloatWindowParams.createLayoutParams(context);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * 关闭
     */
    public final void dismiss() {
        // A view added through an Activity context is removed at once with removeViewImmediate;
        // other contexts use removeView.
        if (attached) {
            if (getContext() instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            attached = false;
        }
    }

}
