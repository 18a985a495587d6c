/*
 * Waits for a layout pass so the panel's width is known, unregisters itself so it runs once, then
 * slides the panel out, which also removes it.
 */
package com.solmetix.ringtone.floatball.ui;

import android.view.ViewTreeObserver;

public final class PanelSlideOutOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    final FloatBallPanel panel;


    public PanelSlideOutOnLayout(FloatBallPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onGlobalLayout() {
        this.panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.panel.slideOut(this.panel.getWidth());
    }

}
