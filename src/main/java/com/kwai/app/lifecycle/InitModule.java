/*
 * Base class for startup work hooked to the application's attach and create steps, with a helper
 * that defers background tasks.
 */
package com.kwai.app.lifecycle;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class InitModule {

    private static final ExecutorService executor = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * Application#attachBaseContext 调用的时候
     */
    public void onAttach(final Context context) {
    }

    /**
     * Application#onCreate 调用的时候
     */
    public void onCreate(final Application application) {
    }

    /**
     * Waits 5000 ms on the main thread's looper and then hands the runnable to a shared executor
     * that has at most one thread. Deferred tasks therefore run one at a time, in submission
     * order, off the main thread, and the thread exits after 1 s idle. An exception thrown by a
     * task is held in the discarded Future and is not rethrown.
     */
    public static void runDelayed(Runnable runnable) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executor.submit(runnable);
            }
        }, 5000L);

    }

}
