// Stand-in for the Kwai chat SDK's executors (com.kwai.chat.sdk.thread.KwaiExecutors).
package com.kwai.chat.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class KwaiExecutors {
    private KwaiExecutors() {
    }

    public static final class CpuExecutorHolder {
        public static final CpuExecutorHolder INSTANCE = new CpuExecutorHolder();
        public final ExecutorService cpuExecutor = com.kwai.chat.sdk.thread.pool.executor.CpuExecutorHolder.cpuExecutor;
        public final ExecutorService publicExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("kwai-public"));
    }
}
