/*
 * Contract for showing text with a given duration and for reporting the default short and long
 * durations.
 */
package com.kwai.app.toast;

import android.support.annotation.NonNull;

/**
 * Toast handler
 */

public interface ToastHandler {

    void showShort(@NonNull String content, long duration);

    void showLong(@NonNull String content, long duration);

    long getShortDuration();

    long getLongDuration();

}
