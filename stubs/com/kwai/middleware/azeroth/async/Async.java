// Stands in for the Azeroth middleware SDK's background runner: work off the main thread, in order.
package com.kwai.middleware.azeroth.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Async {
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  private Async() {
  }

  public static void submit(Runnable task) {
    EXECUTOR.execute(task);
  }
}
