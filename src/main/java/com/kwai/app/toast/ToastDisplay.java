/*
 * Shows toasts through the application context, choosing the platform length from the duration
 * passed rather than from which show method was called. Each toast made is recorded under its
 * text.
 */
package com.kwai.app.toast;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.velbeno.utility.AppContext;

import java.util.WeakHashMap;

/**
 * Toast Impl
 */

public final class ToastDisplay implements ToastHandler {

    /**
     * An entry stays only while its String key is otherwise reachable, and a repeated text
     * replaces the earlier entry.
     */
    private WeakHashMap<String, Toast> toasts = new WeakHashMap<>();

    @Override
    public final void showShort(@NonNull String content, long duration) {
        displayToast(content, duration);
    }

    @Override
    public final void showLong(@NonNull String content, long duration) {
        displayToast(content, duration);
    }

    @Override
    public final long getShortDuration() {
        // Below getLongDuration, so the default short duration yields LENGTH_SHORT.
        return 3000L;
    }

    @Override
    public final long getLongDuration() {
        return 4000L;
    }

    private void displayToast(@NonNull String content, long duration) {
        // Only a duration of at least getLongDuration() picks LENGTH_LONG. For example,
        // 5000 gives LENGTH_LONG and 3000 gives LENGTH_SHORT.
        Toast toast = Toast.makeText(AppContext.context,
                content,
                duration >= getLongDuration()
                        ? Toast.LENGTH_LONG
                        : Toast.LENGTH_SHORT);
        toasts.put(content, toast);
        toast.show();
    }
}
