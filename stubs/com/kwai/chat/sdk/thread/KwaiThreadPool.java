// Stand-in for the Kwai chat SDK's thread pool facade (com.kwai.chat.sdk.thread.KwaiThreadPool).
package com.kwai.chat.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class KwaiThreadPool {
    private static final ExecutorService IO = Executors.newCachedThreadPool(new NamedThreadFactory("kwai-io"));

    private KwaiThreadPool() {
    }

    public static void io(Runnable task) {
        IO.execute(task);
    }
}
