/*
 * Keeps the accept button bouncing by posting shakeRunnable 500 ms after each shake animation
 * ends, including an end caused by cancel.
 */
package com.solmetix.ringtone.callshow.incall;

import android.animation.Animator;

final class ShowRunnerListener extends AnimationEndAdapter {
    private final IncallViewController controller;

    ShowRunnerListener(IncallViewController controller) {
        this.controller = controller;
    }

    public final void onAnimationEnd(Animator animation) {
        this.controller.handler.postDelayed(this.controller.shakeRunnable, 500);
    }
}
