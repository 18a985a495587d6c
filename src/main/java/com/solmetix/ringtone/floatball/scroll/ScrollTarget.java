/*
 * Hooks that ScrollerRunnable drives: posting and removing frames, a Context for its Scroller, a
 * moveTo for each frame and an end notice.
 */
package com.solmetix.ringtone.floatball.scroll;

import android.content.Context;

/**
 * ScrollerRunnable 辅助类，主要是解决滑动回调
 * ScrollerRunnable 依赖的Hook
 */
public interface ScrollTarget {

    void onScrollFinished();

    boolean post(Runnable r);

    boolean removeCallbacks(Runnable r);

    Context getContext();

    void moveTo(int lastX, int lastY, int currX, int currY);
}
