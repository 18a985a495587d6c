/*
 * Adapts PollingTimer for callers that need only elapsed time, sending every value change to
 * onTick.
 */
package com.velbeno.rx;

public class SimplePollingTimer extends PollingTimer {

  public SimplePollingTimer(long period) {
    super(period);
  }

  @Override protected void onValueChanged(long elapsedTime, Object latestValue) {
    onTick(elapsedTime);
  }

  protected void onTick(long elapsedTime) {
  }
}
