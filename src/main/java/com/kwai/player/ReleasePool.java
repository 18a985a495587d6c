/*
 * Runs submitted tasks asynchronously on one static executor shared by every caller of
 * runOnReleasePool.
 */
package com.kwai.player;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Unified release pool for all kwai player
 */

public final class ReleasePool {

    /**
     * At most two tasks run at once, and further tasks wait in the executor's queue until a thread
     * frees up.
     */
    private static final Executor releasePool = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public final Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "KwaiPlayerReleasePool");
        }
    });

    public static void runOnReleasePool(Runnable runnable) {
        releasePool.execute(runnable);
    }
}
