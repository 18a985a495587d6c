/*
 * Shows short text messages as overlay windows instead of system toasts. Each call inflates a
 * fresh view, adds it as a full-width window at the top centre and removes it after two seconds.
 * The singleton is built lazily with its context taken from the FloatBallManager singleton, which
 * must therefore supply a usable context before the first getInstance call.
 */
package com.solmetix.ringtone.floatball.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmetix.ringtone.floatball.FloatBallManager;
import com.solmetix.ringtone.floatball.R;
import com.solmetix.ringtone.floatball.window.OverlayParamsFactory;
import com.velbeno.utility.ViewUtils;

public final class ToastManager {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private static int DISPLAY_DURATION = 2000;
    private static ToastManager instance;

    private ToastManager() {
        this.context = FloatBallManager.getInstance().context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = OverlayParamsFactory.createLayoutParams(this.context);
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Builds the instance on first use; every later call returns that same instance.
     */
    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }

        return instance;
    }

    /**
     * Any exception from inflating or adding the view is caught and printed, so a failed message
     * shows nothing rather than throwing.
     */
    public final void show(String text) {
        try {
            View view = ViewUtils.inflate(this.context, R.layout.widget_toast_layout);
            ((TextView) view.findViewById(R.id.toastTextView)).setText(text);
            this.windowManager.addView(view, this.layoutParams);
            // Each message schedules its own removal, so messages shown close together stack as
            // separate windows.
            view.postDelayed(() -> this.removeView(view), DISPLAY_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An Activity context removes the window at once; any other context uses the regular
     * removeView.
     */
    private void removeView(View view) {
        if (this.context instanceof Activity) {
            this.windowManager.removeViewImmediate(view);
        } else {
            this.windowManager.removeView(view);
        }

    }
}
