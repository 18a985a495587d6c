package com.kwai.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Named thread pools, and the one pool shared by background work. */
public final class KwaiExecutors {
    private KwaiExecutors() {
    }

    public static ExecutorService newFixedThreadPool(String name, int threads) {
        return Executors.newFixedThreadPool(threads, new NamedThreadFactory(name));
    }

    public enum SharedExecutorHolder {
        INSTANCE;

        public final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("shared-background"));
    }
}
