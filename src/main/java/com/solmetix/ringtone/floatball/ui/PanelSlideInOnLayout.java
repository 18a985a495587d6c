/*
 * Waits for a layout pass so the panel's width is known, unregisters itself so it runs once, then
 * slides the panel in by that width.
 */
package com.solmetix.ringtone.floatball.ui;

import android.view.ViewTreeObserver;

public final class PanelSlideInOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    final FloatBallPanel panel;

    public PanelSlideInOnLayout(FloatBallPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onGlobalLayout() {
        this.panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.panel.slideIn(this.panel.getWidth());
    }

}
