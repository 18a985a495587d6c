/*
 * Samples a value every period milliseconds on one background thread and hands it to
 * onValueChanged on the main thread, alongside an elapsed-time clock that can be paused.
 * Subclasses override fetchValue and onValueChanged. start builds a fresh executor. pause and
 * resume only move the clock, and stop shuts the executor down and clears the clock. A startTime
 * of zero marks the clock as paused or stopped, and while it is zero the ticks skip sampling.
 */
package com.velbeno.rx;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velbeno.utility.thread.NamedThreadFactory;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PollingTimer<T> {

  Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Null until start and again after stop; isStarted reports exactly this.
   */
  private ScheduledThreadPoolExecutor executor;

  private long startTime = 0;

  private long accumulatedTime;

  /**
   * Runs on the main thread; the executor check drops a notification that was still queued when
   * stop ran.
   */
  private Runnable notifyRunnable = new Runnable() {
    @Override public void run() {
      if (executor == null) return;
      onValueChanged(getElapsedTime(), latestValue);
    }
  };

  /**
   * Written by the timer thread in refresh and read on the main thread by notifyRunnable.
   */
  protected volatile T latestValue;

  private long period;

  protected T fetchValue(long elapsedTime) {
    return null;
  }

  protected void onValueChanged(long elapsedTime, T latestValue) {
  }

  public PollingTimer(long period) {
    this.period = period;
  }
  private Runnable tickRunnable = () -> {
    refresh();
  };

  private void refresh() {
    if (startTime == 0) return;
    latestValue = fetchValue(getElapsedTime());
    // Keeps at most one notification pending; because it reads latestValue only when it runs, the
    // newest sample wins.
    handler.removeCallbacks(notifyRunnable);
    handler.postAtFrontOfQueue(notifyRunnable);
  }

  private void createExecutor() {
    this.executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("accurate-timer"));
    // With both policies off, shutdown cancels the pending periodic tick instead of letting it run
    // once more.
    executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
  }

  public void start() {
    if (executor != null) {
      handler.removeCallbacksAndMessages(null);
      executor.remove(tickRunnable);
      executor.shutdown();
    }
    createExecutor();
    accumulatedTime = 0;
    startTime = SystemClock.elapsedRealtime();
    // The first tick fires 50 ms after start, then every period ms.
    executor.scheduleAtFixedRate(tickRunnable, 50, period, TimeUnit.MILLISECONDS);
  }

  public void stop() {
    startTime = 0;
    accumulatedTime = 0;
    if (executor != null) {
      handler.removeCallbacksAndMessages(null);
      executor.remove(tickRunnable);
      executor.shutdown();
      executor = null;
    }
  }

  public void pause() {
    if (startTime == 0) return;
    // Example: started at 10000 and paused at 12500, so 2500 is added to accumulatedTime.
    accumulatedTime += SystemClock.elapsedRealtime() - startTime;
    startTime = 0;
  }

  public void resume() {
    // Only restarts the clock; a stopped timer gets no executor from this.
    if (startTime == 0) {
      startTime = (SystemClock.elapsedRealtime());
    }
  }

  public boolean isStarted() {
    return executor != null;
  }

  public boolean isTicking() {
    return isStarted() && startTime != 0;
  }

  public long getElapsedTime() {
    long start = startTime;
    // Example: accumulatedTime 2500, resumed at 20000, now 21000, so the result is 3500.
    return start == 0 ? accumulatedTime
        : SystemClock.elapsedRealtime() - start + accumulatedTime;
  }
}
