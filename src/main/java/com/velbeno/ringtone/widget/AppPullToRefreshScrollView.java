/*
 * Pull-to-refresh container that turns off over-scroll effects, can have touch switched off, and
 * works with its parent during nested scrolls. When consumePull consumes a pull, it stops the
 * parent from intercepting touches and sets scrollDisallowed. onStopNestedScroll then releases the
 * parent and clears the flag, so those two calls must run as a pair. dispatchTouchEvent first asks
 * the optional DispatchTouchEventListener whether to swallow the event, then applies touchEnabled,
 * which also makes canScrollVertically report false.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lsjwzh.widget.PullToRefreshContainer;

public class AppPullToRefreshScrollView extends PullToRefreshContainer {
    /**
     * When false, dispatchTouchEvent skips super but still reports the event as handled, and
     * canScrollVertically answers false in both directions.
     */
    private boolean      touchEnabled = true;
    /**
     * Set only when consumePull has told the parent not to intercept, so that onStopNestedScroll
     * knows it must undo that request.
     */
    private boolean      scrollDisallowed;
    private DispatchTouchEventListener dispatchTouchEventListener;

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public AppPullToRefreshScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public AppPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public AppPullToRefreshScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public DispatchTouchEventListener getDispatchTouchEventListener() {
        return this.dispatchTouchEventListener;
    }

    public void setDispatchTouchEventListener(
            DispatchTouchEventListener dispatchTouchEventListener) {
        this.dispatchTouchEventListener = dispatchTouchEventListener;
    }

    /**
     * While isDisallowIntercept() is true, over-scroll is refused outright: super is not called
     * and false is returned.
     */
    @Override
    protected boolean overScrollByCompat(int deltaX, int deltaY, int scrollX, int scrollY,
                                         int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                         int maxOverScrollY, boolean isTouchEvent) {
        if (!isDisallowIntercept()) {
            return super.overScrollByCompat(
                    deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        return false;
    }

    /**
     * Pulls of type 1 (ViewCompat.TYPE_NON_TOUCH, the non-touch phase of a nested scroll) consume
     * nothing, so only touch-driven pulls reach super.
     */
    @Override
    protected final int consumePull(int dx, int type) {
        if (type == 1) {
            return 0;
        }
        int superDy = super.consumePull(dx, type);
        if (superDy != 0) {
            // Keep the parent from intercepting while this view consumes the scroll.
            scrollDisallowed = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return superDy;
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        super.onStopNestedScroll(child, type);
        // The parent is released only if consumePull(...) had asked it not to intercept, so the two calls
        // stay paired.
        if (scrollDisallowed) {
            getParent().requestDisallowInterceptTouchEvent(false);
            scrollDisallowed = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the listener asks to consume, the event never reaches super and is reported as handled.
        if (dispatchTouchEventListener != null && dispatchTouchEventListener.shouldConsume()) {
            return true;
        } else {
            // Any Throwable thrown by super's dispatch is printed and swallowed, and the event
            // then counts as handled. With touchEnabled false, super is skipped and true is
            // returned, so false comes back only when super itself returns false.
            try {
                if (touchEnabled && !super.dispatchTouchEvent(ev)) {
                    return false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return true;

    }

    @Override
    public boolean canScrollVertically(int direction) {
        return touchEnabled && super.canScrollVertically(direction);
    }

    /**
     * Queried on every dispatched event; returning true swallows the event before any other
     * handling.
     */
    public interface DispatchTouchEventListener {
        boolean shouldConsume();
    }
}
