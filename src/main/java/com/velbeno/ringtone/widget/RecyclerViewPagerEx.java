/*
 * Pager that takes part in the bounds protocol. Nested views register their screen rects through
 * onBoundsShown and onBoundsHidden. A gesture point that falls in any registered rect stops this
 * pager from intercepting until the gesture ends. When scrolling settles, the pager realigns to
 * the item whose left edge is 0, and fling speeds are clamped to the view's width.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.velbeno.utility.Log;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPagerEx extends RecyclerViewPager implements BoundsCallback {
    /**
     * Rects registered by nested views. add allows duplicates, and remove drops the first entry
     * equal by coordinates.
     */
    List<Rect> ignoreRects = new ArrayList<>();
    /**
     * Cleared when a gesture point hits a registered rect, and set again on ACTION_UP or
     * ACTION_CANCEL in both dispatchTouchEvent and onInterceptTouchEvent.
     */
    boolean pagingEnabled = true;

    public RecyclerViewPagerEx(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerViewPagerEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecyclerViewPagerEx(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // State 0 is SCROLL_STATE_IDLE; if the left-aligned item differs from
                // getCurrentPosition(), the pager scrolls to the left-aligned item.
                if (newState == 0 && getRealPosition() != getCurrentPosition()) {
                    scrollToPosition(getRealPosition());
                }
            }
        });

    }

    /**
     * 获得左边缘对齐的条目的位置
     *
     * @return 该位置，找不到时为 -1
     */
    public int getRealPosition() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                ViewHolder viewHolder = getChildViewHolder(child);
                // The test is left == 0 with no padding term, and the first matching child in
                // layout order wins; getAdapterPosition may itself be -1 for a child whose
                // position is pending.
                if (viewHolder.itemView.getLeft() == 0) {
                    return viewHolder.getAdapterPosition();
                }
            }
        }
        return -1;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    /**
     * Caps the horizontal fling velocity at the view width in either direction before super
     * handles it. Example: width 1080 turns velocityX 5000 into 1080 and -3000 into -1080; a
     * velocityX of 0 and the vertical velocity pass through unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        Log.d("RecyclerViewPagerEx", " velocityX:" + velocityX);
        if (velocityX < 0) {
            velocityX = (Math.max(velocityX, -getWidth()));
        } else if (velocityX > 0) {
            velocityX = (Math.min(velocityX, getWidth()));
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("RecyclerViewPagerEx", "vp dispatchTouchEvent:" + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            pagingEnabled = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The raw coordinates of each event other than up or cancel are tested against every
     * registered rect. A hit disables paging for the rest of the gesture, and while paging is
     * disabled super is not asked at all.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP
                || e.getAction() == MotionEvent.ACTION_CANCEL) {
            pagingEnabled = true;
        } else {
            int x = ((int) e.getRawX());
            int y = ((int) e.getRawY());
            boolean t = false;
            for (Rect rect : ignoreRects) {
                if (rect.contains(x, y)) {
                    t = true;
                    break;
                }
            }
            if (t) {
                pagingEnabled = false;
            }
        }
        return pagingEnabled && super.onInterceptTouchEvent(e);
    }


    /**
     * Adds the caller's own Rect instance, so later changes the caller makes to it show up here.
     */
    @Override
    public final void onBoundsShown(Rect visibleRect) {
        ignoreRects.add(visibleRect);
    }

    @Override
    public final void onBoundsHidden(Rect visibleRect) {
        ignoreRects.remove(visibleRect);
    }
}
