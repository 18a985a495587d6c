/*
 * One-shot layout listener: on the first global layout pass it unregisters itself and slides the
 * panel in by its measured width, which is only known after layout.
 */
package com.solmetix.ringtone.floatball.ui;

import android.view.ViewTreeObserver;

public final class SlideInOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ExtractLinkView view;

    public SlideInOnLayoutListener(ExtractLinkView extractLinkView) {
        this.view = extractLinkView;
    }

    @Override
    public final void onGlobalLayout() {
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.view.slideIn(this.view.getWidth());
    }
}
