// Stand-in for the Kwai SDKs' background executor (com.kwai.chat.sdk.task.TaskExecutor), reached
// under several names (AsyncExecutor, AsyncRunner, azeroth/auth TaskExecutor).
package com.kwai.chat.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }
}
