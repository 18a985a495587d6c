package com.velbeno.video.proxy.tools;

import com.velbeno.video.proxy.ProgressTracker;
import com.velbeno.video.proxy.ProxyListener;

import java.util.List;

/** Passes each proxy event on to every listener of the list, as it is at that moment. */
public final class ListenerBroadcaster implements ProxyListener {
    private final List<ProxyListener> listeners;

    public ListenerBroadcaster(List<ProxyListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onStart(ProgressTracker progressTracker) {
        for (ProxyListener l : listeners) {
            l.onStart(progressTracker);
        }
    }

    @Override
    public void onProgress(long current, long total, ProgressTracker progressTracker) {
        for (ProxyListener l : listeners) {
            l.onProgress(current, total, progressTracker);
        }
    }

    @Override
    public void onError(Throwable error, ProgressTracker progressTracker) {
        for (ProxyListener l : listeners) {
            l.onError(error, progressTracker);
        }
    }

    @Override
    public void onComplete(ProgressTracker progressTracker) {
        for (ProxyListener l : listeners) {
            l.onComplete(progressTracker);
        }
    }
}
