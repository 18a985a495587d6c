package com.velbeno.utility;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The shared background executor. */
public final class AsyncTask {
  public static final Executor DEFAULT_EXECUTOR = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
      new LinkedBlockingQueue<Runnable>(), new com.velbeno.utility.thread.NamedThreadFactory("async"));
}
