/*
 * Zero-size overlay view used by the float-ball manager to measure the status bar and to report
 * its own layout changes. addToWindow and removeFromWindow share the attached flag, so a repeated
 * add or remove call does nothing.
 */
package com.solmetix.ringtone.floatball.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.solmetix.ringtone.floatball.controller.FloatBallManager;
import com.solmetix.ringtone.floatball.window.OverlayParamsFactory;

public class StatusBarView extends View {
    private boolean attached;
    private FloatBallManager manager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Forwards every layout pass of this view to the manager, which can then read
     * getStatusBarHeight again.
     */
    private OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            StatusBarView.this.manager.onStatusBarLayoutChanged();
        }
    };
    private Context context;

    public StatusBarView(Context context, FloatBallManager manager) {
        super(context);
        this.context = context;
        this.manager = manager;
        this.layoutParams = OverlayParamsFactory.createLayoutParams(context);
    }

    public void addToWindow(WindowManager wm) {
        if (!this.attached) {
            // The listener is registered before addView, so the first layout after attaching is
            // already reported.
            this.addOnLayoutChangeListener(this.layoutChangeListener);
            wm.addView(this, this.layoutParams);
            this.attached = true;
        }
    }

    public void removeFromWindow(WindowManager wm) {
        if (!this.attached) {
            return;
        }
        // Cleared before removal, so a second call returns at the check above.
        this.attached = false;
        this.removeOnLayoutChangeListener(this.layoutChangeListener);
        // For an Activity context the view is detached synchronously with removeViewImmediate; any
        // other context uses removeView.
        if (this.getContext() instanceof Activity) {
            wm.removeViewImmediate(this);
        } else {
            wm.removeView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Screen Y minus in-window Y of this view; for example, an on-screen y of 72 and an in-window
     * y of 0 return 72. The result is only meaningful once the view is attached and laid out.
     */
    public int getStatusBarHeight() {
        int[] location = new int[2];
        int[] position = new int[2];
        this.getLocationInWindow(location);
        this.getLocationOnScreen(position);
        return position[1] - location[1];
    }
}
