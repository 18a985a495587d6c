/*
 * Drives a linear-interpolated Scroller one animation frame at a time for a ScrollHost. Each run
 * advances the scroller, reports the step from the previous position to the current one, and
 * reposts itself until the scroller finishes. It then unposts itself and reports completion. The
 * caller must start the scroller and seed lastX and lastY before the first post.
 */
package com.solmetix.ringtone.floatball.scroll;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public final class FlingScroller implements Runnable {
    public ScrollHost host;
    public Scroller scroller;
    public int duration = 250;
    public int lastX;
    public int lastY;

    public FlingScroller(ScrollHost scrollHost) {
        this.host = scrollHost;
        this.scroller = new Scroller(this.host.getContext(), new LinearInterpolator());
    }

    public final boolean isRunning() {
        return !this.scroller.isFinished();
    }

    @Override
    public final void run() {
        if (this.scroller.computeScrollOffset()) {
            int currX = this.scroller.getCurrX();
            int currY = this.scroller.getCurrY();
            this.host.onScrolled(this.lastX, this.lastY, currX, currY);
            this.host.post(this);
            this.lastX = currX;
            this.lastY = currY;
            return;
        }
        this.host.removeCallbacks(this);
        this.host.onScrollFinished();
    }
}
