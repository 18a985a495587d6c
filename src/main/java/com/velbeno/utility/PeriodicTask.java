package com.velbeno.utility;

import android.os.Handler;
import android.os.Looper;

/** Repeats compute() then publish(result) on the main thread every interval until stopped. */
public abstract class PeriodicTask {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final long intervalMs;
  private boolean running;

  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      if (!running) {
        return;
      }
      publish(compute());
      handler.postDelayed(this, intervalMs);
    }
  };

  protected PeriodicTask() {
    this(200L);
  }

  protected PeriodicTask(long intervalMs) {
    this.intervalMs = intervalMs;
  }

  protected abstract Object compute();

  protected abstract void publish(Object data);

  public void start() {
    if (!running) {
      running = true;
      handler.post(tick);
    }
  }

  public void stop() {
    running = false;
    handler.removeCallbacks(tick);
  }

  public void cancel() {
    stop();
  }
}
