/*
 * Callbacks for one resource's transfer: start, progress as current of total, error and
 * completion, each given a possibly null ProgressTracker.
 */
package com.velbeno.video.proxy;

import android.support.annotation.Nullable;

public interface ProxyListener {

    void onStart(@Nullable ProgressTracker progressTracker);

    void onProgress(long current, long total, @Nullable ProgressTracker progressTracker);

    void onError(Throwable error, @Nullable ProgressTracker progressTracker);

    void onComplete(@Nullable ProgressTracker progressTracker);
}
