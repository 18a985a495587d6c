/*
 * Clears a button's circle tint when the press animation's scale-back ends, so the button shows no
 * tint afterwards.
 */
package com.solmetix.ringtone.callshow.incall;

import android.animation.Animator;

final class FadeOutListener extends AnimationEndAdapter {
    private final IncallViewController controller;
    private final LayerImageView view;

    FadeOutListener(IncallViewController controller, LayerImageView view) {
        this.controller = controller;
        this.view = view;
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.view.setLayerAlpha(0);
    }

}
