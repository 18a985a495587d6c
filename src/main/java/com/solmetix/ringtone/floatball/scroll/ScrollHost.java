/*
 * Callbacks a FlingScroller needs from its host: a context, frame posting and removal, and notices
 * for each scroll step and for the finish.
 */
package com.solmetix.ringtone.floatball.scroll;

import android.content.Context;

public interface ScrollHost {
    Context getContext();
    boolean post(Runnable action);
    boolean removeCallbacks(Runnable action);
    void onScrolled(int oldScrollX, int oldScrollY, int scrollX, int scrollY);
    void onScrollFinished();
}
