/*
 * Scales the wave view's three amplitudes by the animator's value and requests a redraw;
 * WaveStartRunnable runs it from 0 to 1, so a value of 0.5 with a maximum of 80 gives 40.
 */
package com.velbeno.ringtone.widget;

import android.animation.ValueAnimator;

final class WaveAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  private final MusicSinWaveView view;

  WaveAnimationListener(MusicSinWaveView view) {
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator valueAnim) {
    MusicSinWaveView view = this.view;
    float factor = (float) valueAnim.getAnimatedValue();
    view.amplitudes[0] = view.maxAmplitudes[0] * factor;
    view.amplitudes[1] = view.maxAmplitudes[1] * factor;
    view.amplitudes[2] = view.maxAmplitudes[2] * factor;
    view.postInvalidate();
  }
}
