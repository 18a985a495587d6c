/*
 * Restarts the wave view from rest: it stops the view's animators, zeroes the three phases and
 * amplitudes, refreshes dimensions and restarts the phase updater. It then grows the amplitudes
 * over a 1.5 s accelerating animation.
 */
package com.velbeno.ringtone.widget;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

final class WaveStartRunnable implements Runnable {
    private final MusicSinWaveView view;

    WaveStartRunnable(MusicSinWaveView musicSinWaveView) {
        this.view = musicSinWaveView;
    }

    @Override
    public final void run() {
        MusicSinWaveView view = this.view;
        view.cancelAnimators();

        view.phases[0] = view.phases[1] = view.phases[2] = 0;
        view.amplitudes[0] = view.amplitudes[1] = view.amplitudes[2] = 0;
        view.updateDimensions();

        // Clearing every queued callback first leaves only the freshly posted phase updater
        // pending.
        view.handler.removeCallbacksAndMessages(null);
        view.handler.post(view.phaseUpdater);

        view.loopAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        view.loopAnimator.setInterpolator(new AccelerateInterpolator());
        view.loopAnimator.setDuration(1500L);
        view.loopAnimator.addUpdateListener(new WaveAnimationListener(view));
        view.loopAnimator.start();
        view.postInvalidate();
    }
}
