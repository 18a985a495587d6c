/*
 * Recycler view that registers its on-screen rect with the nearest BoundsCallback ancestor while
 * it is touched, and stops its parent from intercepting while it can scroll either way.
 * dispatchTouchEvent adds the rect on ACTION_DOWN and removes it on ACTION_UP or ACTION_CANCEL.
 * onInterceptTouchEvent checks whether the list sits at its first or last edge and, if at neither,
 * asks the parent not to intercept.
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

import com.velbeno.utility.Log;

public class NestIgnoreTouchRecyclerView extends RecyclerView {

    /**
     * Reused for every event; the ancestor receives this same instance, which later calls refresh
     * in place.
     */
    Rect visibleRect = new Rect();

    public NestIgnoreTouchRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NestIgnoreTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestIgnoreTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getGlobalVisibleRect(visibleRect);
        Log.d("NestIgnoreTouchRecyclerView", "list dispatchTouchEvent:" + ev.getAction());
        // Removing before adding keeps one entry for this view, even after a down with no matching
        // up.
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
     * The edge tests compare child edges against the horizontal padding, so the parent may take
     * the gesture only when the list is flush with its first or last item. An empty list counts as
     * being at both edges. super's result is returned unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean result = super.onInterceptTouchEvent(e);

        boolean atRightEdge = false;
        if (getChildCount() == 0) {
            atRightEdge = true;
        } else {
            View endChild = getChildAt(getChildCount() - 1);
            // Example: width 1080, paddingRight 16, and the last adapter item laid out with right
            // 1064 give 1064 + 16 == 1080, so the list is at its right edge.
            atRightEdge =
                    getChildAdapterPosition(endChild) == getAdapter().getItemCount() - 1
                            && endChild.getRight() + getPaddingRight()
                            == getWidth();
        }

        boolean atLeftEdge = false;
        if (getChildCount() == 0) {
            atLeftEdge = true;
        } else {
            View startChild = getChildAt(0);
            atLeftEdge = getChildAdapterPosition(startChild) == 0
                    && startChild.getLeft() == getPaddingLeft();
        }
        // The request is made on every intercept call while the list is away from both edges,
        // including the initial down.
        if (!atRightEdge && !atLeftEdge) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return result;
    }

    /**
     * Returns the nearest ancestor that implements BoundsCallback, or null when no ancestor does.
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
