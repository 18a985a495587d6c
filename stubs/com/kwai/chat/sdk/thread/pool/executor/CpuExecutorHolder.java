// Stand-in for the Kwai chat SDK's shared CPU executor (com.kwai.chat.sdk.thread.pool.executor.CpuExecutorHolder).
package com.kwai.chat.sdk.thread.pool.executor;

import com.kwai.chat.sdk.thread.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CpuExecutorHolder {
    public static final ExecutorService cpuExecutor = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), new NamedThreadFactory("kwai-cpu"));

    private CpuExecutorHolder() {
    }
}
