package com.kwai.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The app's shared background pool for work off the main thread. */
public final class Async {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Async() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
