// Stand-in for the Kwai chat SDK's network executor (com.kwai.chat.sdk.thread.NetworkThreadPoolExecutor).
package com.kwai.chat.sdk.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkThreadPoolExecutor extends ThreadPoolExecutor {
    public NetworkThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit,
            BlockingQueue<Runnable> queue, ThreadFactory factory) {
        super(core, max, keepAlive, unit, queue, factory);
    }
}
