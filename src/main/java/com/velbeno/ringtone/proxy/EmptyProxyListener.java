/*
 * ProxyListener whose four callbacks all do nothing. Subclasses can override every callback except
 * the final onProgress.
 */
package com.velbeno.ringtone.proxy;

import android.support.annotation.Nullable;

import com.velbeno.video.proxy.ProgressTracker;
import com.velbeno.video.proxy.ProxyListener;

public class EmptyProxyListener implements ProxyListener {

    @Override
    public void onStart(@Nullable ProgressTracker tracker) {
    }

    @Override
    public final void onProgress(long remainingCache, long fileLength, @Nullable ProgressTracker tracker) {
    }

    @Override
    public void onError(Throwable e, @Nullable ProgressTracker tracker) {
    }

    @Override
    public void onComplete(@Nullable ProgressTracker tracker) {
    }
}
