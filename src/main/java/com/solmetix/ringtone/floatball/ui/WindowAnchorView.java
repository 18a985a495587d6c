/*
 * Adds an invisible zero-size window that serves as a probe for screen geometry. When it is
 * attached, its layout-change listener marks the FloatBallView dirty and requests a layout, so the
 * ball re-snaps on its next measure. Its screen-versus-window offset gives the height used as the
 * status bar. The window type depends on whether the context is an Activity and on the API level.
 */
package com.solmetix.ringtone.floatball.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solmetix.ringtone.floatball.controller.FloatBallManager;

public final class WindowAnchorView extends View {
    private Context context;
    private FloatBallManager ballCallback;
    /**
     * Makes addToWindow a one-time call; nothing shown here sets it back to false.
     */
    public boolean attached;
    private WindowManager.LayoutParams layoutParams;
    public OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Reaches the ball through the manager, so the manager's floatBallView must be set
            // before this window's layout changes.
            FloatBallView floatBallView = WindowAnchorView.this.ballCallback.floatBallView;
            floatBallView.layoutDirty = true;
            floatBallView.requestLayout();
        }
    };

    public WindowAnchorView(Context context, FloatBallManager floatBallManager) {
        super(context);
        this.context = context;
        this.ballCallback = floatBallManager;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 0;
        params.height = 0;
        // Not focusable and not touch modal, so keys and touches go on to other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Window type depends on whether an activity hosts the view and on the API level
        if (this.context == null || !(this.context instanceof Activity)) {
            // Without an activity: TYPE_TOAST below API 25, TYPE_APPLICATION_OVERLAY from API 26,
            // TYPE_PHONE otherwise. With an activity: TYPE_APPLICATION.
            if (Build.VERSION.SDK_INT >= 19) {
                if (Build.VERSION.SDK_INT < 25) {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else if (Build.VERSION.SDK_INT >= 26) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        this.layoutParams = params;
    }

    /**
     * Registers the listener before adding, so the first layout of the new window already triggers
     * a re-snap.
     */
    public final void addToWindow(WindowManager wm) {
        if (!this.attached) {
            this.addOnLayoutChangeListener(this.layoutChangeListener);
            wm.addView(this, this.layoutParams);
            this.attached = true;
        }

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Difference between the on-screen and in-window positions of this view
    public final int getStatusBarHeight() {
        int[] origin = new int[2];
        int[] location = new int[2];
        this.getLocationInWindow(origin);
        this.getLocationOnScreen(location);
        // The window sits at the top left, so this is the height of whatever lies above it: screen
        // y 63 and window y 0 give 63.
        return location[1] - origin[1];
    }
}
