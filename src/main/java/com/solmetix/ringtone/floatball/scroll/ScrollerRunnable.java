/*
 * Moves a host frame by frame with a constant-speed Scroller. Each run advances the scroller,
 * passes the previous and current positions to the host and reposts itself, until onScrollFinished
 * ends it. lastX and lastY must hold the start point before the first run.
 */
package com.solmetix.ringtone.floatball.scroll;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 滑动辅助类
 */
public final class ScrollerRunnable implements Runnable {

    public ScrollTarget host;
    public Scroller scroller;
    public int lastY;
    public int lastX;
    public int duration = 250;

    public ScrollerRunnable(ScrollTarget host) {
        this.host = host;
        scroller = new Scroller(host.getContext(), new LinearInterpolator());
    }

    public final boolean isScrolling() {
        return !scroller.isFinished();
    }

    @Override
    public final void run() {
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // For example, lastX 0 and currX 40 give moveTo(0, lastY, 40, currY), and lastX then
            // becomes 40 for the next frame.
            host.moveTo(lastX, lastY, currX, currY);
            host.post(this);
            lastX = currX;
            lastY = currY;
        } else {
            host.removeCallbacks(this);
            host.onScrollFinished();
        }
    }
}
