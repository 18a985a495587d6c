/*
 * Recomputes the wave view's dimensions, then requests a redraw through postInvalidate, which is
 * allowed from any thread.
 */
package com.velbeno.ringtone.widget;

final class WaveRefreshRunnable implements Runnable {
  private final MusicSinWaveView view;

  WaveRefreshRunnable(MusicSinWaveView musicSinWaveView) {
    this.view = musicSinWaveView;
  }

  @Override
  public final void run() {
    MusicSinWaveView view = this.view;
    view.updateDimensions();
    view.postInvalidate();
  }
}
