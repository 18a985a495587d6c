/*
 * Thread-safe one-way flag: after stop, isStopped returns true from then on.
 */
package com.velbeno.video.proxy.source;

public class StopFlag {
  private boolean stopped;
  private final Object lock = new Object();

  public boolean isStopped() {
    synchronized(this.lock) {
      return this.stopped;
    }
  }

  public void stop() {
    synchronized(this.lock) {
      this.stopped = true;
    }
  }
}
