/*
 * Pull-to-zoom container with over-scroll effects disabled and the zoom translation capped at half
 * the view's height. Several overrides only delegate to super; marking translationForPull and
 * consumePull final stops subclasses from changing them.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AppPullToZoomContainer extends com.lsjwzh.widget.PullToZoomContainer {

    public AppPullToZoomContainer(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public AppPullToZoomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public AppPullToZoomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Example: a 900 px tall container allows at most 450 px of translation. Before the first
     * layout, getHeight() is 0, so the cap is 0.
     */
    @Override
    protected int getMaxTranslationY() {
        return getHeight() / 2;
    }

    @Override
    protected final int translationForPull(float pullTs) {
        return super.translationForPull(pullTs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * After each layout, the current scroll offsets are reported again through onScrollChanged,
     * with 0,0 as the old values, so scroll-dependent handling runs again against the new child
     * positions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        onScrollChanged(getScrollX(), getScrollY(), 0, 0);
    }

    @Override
    protected final int consumePull(int dx, int type) {
        return super.consumePull(dx, type);
    }
}
