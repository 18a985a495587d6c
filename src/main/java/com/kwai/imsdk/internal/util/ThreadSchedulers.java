/*
 * Shared RxJava schedulers, created once when the class loads: the Android main thread, a
 * two-thread network pool, the CPU executor, and one single-thread executor. The upper-case and
 * lower-case aliases hold the same instances, so work sent through any alias shares those threads
 * and queues.
 */
package com.kwai.imsdk.internal.util;

import com.kwai.chat.sdk.thread.NamedThreadFactory;
import com.kwai.chat.sdk.thread.NetworkThreadPoolExecutor;
import com.kwai.chat.sdk.thread.pool.executor.CpuExecutorHolder;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadSchedulers {
    public static final Scheduler mainThreadScheduler = AndroidSchedulers.mainThread();
    public static final Scheduler networkThreadScheduler;
    public static final Scheduler computationScheduler;
    public static final Scheduler singleThreadScheduler;
    /** The same schedulers under the names other callers use. */
    public static final Scheduler MAIN_THREAD = mainThreadScheduler, MAIN = mainThreadScheduler,
            main = mainThreadScheduler, CALLBACK = mainThreadScheduler, callbackScheduler = mainThreadScheduler;
    /**
     * Network aliases and worker aliases are assigned in the static block once their schedulers
     * exist.
     */
    public static final Scheduler NETWORK, IO, io, BACKGROUND, WORKER, workScheduler;

    static {
        // Two fixed threads with an unbounded queue, so extra network tasks wait in line instead
        // of being rejected.
        ThreadPoolExecutor networkingExecutor = new NetworkThreadPoolExecutor(2, 2, 1, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(), new NamedThreadFactory("networking-thread"));
        // Lets both core threads exit after one idle minute, so an idle SDK holds no network
        // threads.
        networkingExecutor.allowCoreThreadTimeOut(true);
        networkThreadScheduler = Schedulers.from(networkingExecutor);
        computationScheduler = Schedulers.from(CpuExecutorHolder.cpuExecutor);
        // Tasks on this scheduler run one at a time in submission order.
        singleThreadScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        NETWORK = IO = io = networkThreadScheduler;
        BACKGROUND = WORKER = workScheduler = computationScheduler;
    }
}
