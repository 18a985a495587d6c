package com.kwai.widget.common;

import android.widget.ProgressBar;

/**
 * Small view helpers of the widget kit.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Moves the bar to the value without animating. */
    public static void setProgress(ProgressBar bar, int progress) {
        bar.setProgress(progress);
    }
}
