package com.kwai.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work off the caller's thread on one shared cached pool.
 */
public final class Async {
  private static final AtomicInteger COUNT = new AtomicInteger();
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "async-" + COUNT.incrementAndGet());
      thread.setDaemon(true);
      return thread;
    }
  });

  private Async() {
  }

  public static void execute(Runnable task) {
    EXECUTOR.execute(task);
  }

  public static Future<?> submit(Runnable task) {
    return EXECUTOR.submit(task);
  }
}
