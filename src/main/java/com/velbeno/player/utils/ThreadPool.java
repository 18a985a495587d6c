/*
 * Provides two static thread pools, each built with a factory that names its threads and sets
 * their priority. runOnPool compares two fixed Priority constants that are never equal, so every
 * task it receives runs on multiExecutor.
 */
package com.velbeno.player.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool {

  /**
   * A SynchronousQueue holds no tasks, so each execute hands the task to an idle thread or starts
   * a new one; threads beyond the core count stop after 10 idle seconds.
   */
  public static final ThreadPoolExecutor singleExecutor =
      new ThreadPoolExecutor(1, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS,
          new SynchronousQueue(true), new PoolThreadFactory(1));
  public static final ThreadPoolExecutor multiExecutor =
      new ThreadPoolExecutor(5, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS,
          new SynchronousQueue(true), new PoolThreadFactory(5));

  public static void runOnPool(Runnable runnable) {
    if (Priority.NORMAL == Priority.LOW) {
      singleExecutor.execute(runnable);
    } else {
      multiExecutor.execute(runnable);
    }
  }

  public enum Priority {
    NORMAL, LOW
  }

  private static final class PoolThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolCounter = new AtomicInteger(1);

    private final ThreadGroup group;
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;

    // The thread priority also appears in the thread name prefix.
    PoolThreadFactory(int priority) {
      this.priority = priority;
      this.group = Thread.currentThread().getThreadGroup();
      // poolCounter is static, so singleExecutor's factory, created first, gets the prefix
      // pool-1-1-thread- and multiExecutor's factory gets pool-5-2-thread-.
      namePrefix = "pool-" + priority + "-" + poolCounter.getAndIncrement() + "-thread-";
    }

    @Override public final Thread newThread(Runnable r) {
      Thread thread = new Thread(this.group, r, namePrefix + threadCounter.getAndIncrement(), 0);
      // New threads inherit the creating thread's daemon flag, so this clears it and keeps them
      // non-daemon.
      if (thread.isDaemon()) {
        thread.setDaemon(false);
      }
      thread.setPriority(this.priority);
      return thread;
    }
  }
}
