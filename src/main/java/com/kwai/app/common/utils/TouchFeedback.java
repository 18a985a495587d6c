/*
 * Installs a touch listener on a view that runs an action when pressed and plays a
 * shrink-and-restore animation when released.
 */
package com.kwai.app.common.utils;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * UI Feedback
 */

public final class TouchFeedback {

    @SuppressLint("ClickableViewAccessibility")
    public static void attachTouchFeedback(View v, Runnable action) {
        TouchFeedbackListener listener = new TouchFeedbackListener(action, v);
        v.setOnTouchListener(listener);
    }
}
