// Stand-in for the Kwai chat SDK's thread factory (com.kwai.chat.sdk.thread.NamedThreadFactory):
// numbered threads under one name.
package com.kwai.chat.sdk.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
