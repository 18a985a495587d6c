/*
 * Looping pager that tells its nearest BoundsCallback ancestor where it sits while a finger is
 * down on it. On ACTION_DOWN it refreshes its global visible rect and registers it with that
 * ancestor; on ACTION_UP or ACTION_CANCEL it unregisters it. Every event then goes through the
 * normal dispatch.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.velbeno.utility.Log;

public class NestIgnoreTouchLoopRecyclerViewPager extends LoopRecyclerViewPager {
    /**
     * Reused for every event and passed by reference, so the ancestor holds this same instance,
     * which getGlobalVisibleRect refreshes in place.
     */
    Rect visibleRect = new Rect();

    public NestIgnoreTouchLoopRecyclerViewPager(Context context) {
        super(context);
    }

    public NestIgnoreTouchLoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestIgnoreTouchLoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getGlobalVisibleRect(visibleRect);
        Log.d("NestIgnoreTouchRecyclerView", "list dispatchTouchEvent:" + ev.getAction());
        // Removing before adding keeps a single entry for this view, even when a down arrives
        // without a preceding up.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            BoundsCallback parent = findTouchParent(this);
            if (parent != null) {
                parent.onBoundsHidden(visibleRect);
                parent.onBoundsShown(visibleRect);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            BoundsCallback parent = findTouchParent(this);
            if (parent != null) {
                parent.onBoundsHidden(visibleRect);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Walks up the parent chain and returns the nearest ancestor that implements BoundsCallback,
     * or null when no ancestor does.
     */
    @Nullable
    private static BoundsCallback findTouchParent(View view) {
        while (view.getParent() != null) {
            if (view.getParent() instanceof BoundsCallback) {
                return (BoundsCallback) view.getParent();
            }
            view = (View) view.getParent();
        }
        return null;
    }

}
