/*
 * Sets each of the wave view's three amplitudes to its maximum times the animator's current value,
 * e.g. value 0.25 with maximum 40 gives 10, then requests a redraw.
 */
package com.velbeno.ringtone.widget;

import android.animation.ValueAnimator;

final class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final MusicSinWaveView view;

    WaveUpdateListener(MusicSinWaveView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnim) {
        MusicSinWaveView view = this.view;
        float factor  = (float) valueAnim.getAnimatedValue();
        view.amplitudes[0] = view.maxAmplitudes[0] * factor;
        view.amplitudes[1] = view.maxAmplitudes[1] * factor;
        view.amplitudes[2] = view.maxAmplitudes[2] * factor;
        view.postInvalidate();
    }
}
