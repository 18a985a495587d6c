package com.kwai.async.executor.pool;

import com.kwai.async.KwaiExecutors;
import java.util.concurrent.ExecutorService;

/** The pool background servers and tasks run on. */
public final class ExecutorPools {
    public static final ExecutorService backgroundExecutor = KwaiExecutors.SharedExecutorHolder.INSTANCE.executor;

    private ExecutorPools() {
    }
}
