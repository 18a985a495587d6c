/*
 * The first use of InstanceHolder creates a single background thread named AsyncHandler with its
 * own looper. post queues runnables onto that thread and ignores null.
 */
package com.solmetix.ringtone.callshow.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class BackgroundHandler {
    private Looper looper;
    private Handler handler;

    static final class InstanceHolder {
        static final BackgroundHandler instance = new BackgroundHandler();
    }

    private final class LooperHandler extends Handler {
        LooperHandler(Looper looper) {
            super(looper);
        }
    }

    private BackgroundHandler() {
        HandlerThread handlerThread = new HandlerThread("AsyncHandler");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new LooperHandler(looper);
    }

    /**
     * Posted runnables run one at a time on that one thread, in the order they were posted.
     */
    final synchronized void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        handler.post(runnable);
    }
}
