/*
 * One-shot layout listener: on the first global layout pass it unregisters itself and slides the
 * panel out by its measured width, removing the window when the animation ends.
 */
package com.solmetix.ringtone.floatball.ui;

import android.view.ViewTreeObserver;

public final class SlideOutOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ExtractLinkView view;

    public SlideOutOnLayoutListener(ExtractLinkView extractLinkView) {
        this.view = extractLinkView;
    }

    @Override
    public final void onGlobalLayout() {
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.view.slideOutAndClose(this.view.getWidth());
    }
}
