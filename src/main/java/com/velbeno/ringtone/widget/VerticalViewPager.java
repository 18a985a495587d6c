package com.velbeno.ringtone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: touch coordinates are swapped before the horizontal pager
 * sees them, and each page is moved so it slides in from below instead of from the side.
 */
public class VerticalViewPager extends ViewPager {
    private final PageTransformer transformer = new VerticalTransformer();

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, transformer);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Whether the pager itself can still page up (direction < 0) or down (direction > 0). */
    public boolean internalCanScrollVertically(int direction) {
        return canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return internalCanScrollVertically(direction);
    }

    /**
     * The pager moves its pages only as it scrolls, before a page it has just added (after a data change) is laid
     * out: that page is moved by where its view lay before, so each page is moved again by where it lies now.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount() && width > 0; i++) {
            View page = getChildAt(i);
            if (!((LayoutParams) page.getLayoutParams()).isDecor) {
                transformer.transformPage(page, (float) (page.getLeft() - getScrollX()) / width);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    private static final class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
