/*
 * Sets a ProgressBar's progress through the animated two-argument overload on API 24 and later,
 * and the plain one on older versions.
 */
package com.kwai.widget.common;

import android.os.Build;
import android.widget.ProgressBar;

public final class ProgressBarHelper {
    public static void setProgressCompat(ProgressBar progressBar, int progress) {
        if (Build.VERSION.SDK_INT >= 24) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }
}
