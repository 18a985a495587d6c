/*
 * Lottie animation view that turns on hardware acceleration in every constructor and can start
 * playing by itself whenever it is attached to a window.
 */
package com.velbeno.ringtone.home;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class FeedLottieView extends LottieAnimationView {
    /**
     * This is false by default. Auto-play needs setPlayOnAttach(true) before the view is attached,
     * since the flag is read only in onAttachedToWindow.
     */
    private boolean playOnAttach = false;

    public FeedLottieView(Context context) {
        super(context);
        useHardwareAcceleration();
    }

    public FeedLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        useHardwareAcceleration();
    }

    public FeedLottieView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        useHardwareAcceleration();
    }

    public final void setPlayOnAttach(boolean playOnAttach) {
        this.playOnAttach = playOnAttach;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is checked on each attach, so a view that is detached and reattached plays
        // again.
        if (playOnAttach) {
            playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
