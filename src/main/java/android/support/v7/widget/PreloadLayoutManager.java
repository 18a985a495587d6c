/*
 * A LinearLayoutManager that adds extra layout space to fills made during a full layout pass, and
 * reports scroll distance the parent could not consume to an optional listener. onLayoutChildren
 * sets mIsInLayout around the parent call, so fill, which runs for both layout and scrolling, adds
 * the extra only during layout. Each scroll method passes requested minus consumed pixels to the
 * listener when they differ.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PreloadLayoutManager extends LinearLayoutManager {
    /**
     * True only while onLayoutChildren runs the parent's layout; fill reads it.
     */
    private boolean mIsInLayout;

    private OnOverScrollListener mOverScrollListener;

    public PreloadLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public PreloadLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PreloadLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Returns the parent's value unchanged; fill uses it as the preload distance.
        return super.getExtraLayoutSpace(state);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        mIsInLayout = true;
        super.onLayoutChildren(recycler, state);
        mIsInLayout = false;
    }

    @Override
    int fill(RecyclerView.Recycler recycler, LayoutState layoutState, RecyclerView.State state, boolean stopOnFocusable) {
        // 布局阶段额外预加载一段距离
        if (mIsInLayout && layoutState.mExtra == 0) {
            // This applies only when no extra was already set, so a non-zero value from the parent
            // is kept.
            layoutState.mExtra = getExtraLayoutSpace(state);
        }

        return super.fill(recycler, layoutState, state, stopOnFocusable);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int ret = super.scrollVerticallyBy(dy, recycler, state);

        // For example, dy = 120 with 80 consumed at the list's end leaves 40 for the listener; the
        // sign follows dy.
        int unconsumedPixels = dy - ret;
        if (unconsumedPixels != 0) {
            if (mOverScrollListener != null) {
                mOverScrollListener.onOverScrolledY(unconsumedPixels);
            }
        }

        return ret;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int ret = super.scrollHorizontallyBy(dx, recycler, state);

        int unconsumedPixels = dx - ret;
        if (unconsumedPixels != 0) {
            if (mOverScrollListener != null) {
                mOverScrollListener.onOverScrolledX(unconsumedPixels);
            }
        }

        return ret;
    }


    /**
     * Holds one listener; null stops the reports.
     */
    public void setOverscrollListener(OnOverScrollListener overscrollListener) {
        mOverScrollListener = overscrollListener;
    }

    public interface OnOverScrollListener {

        void onOverScrolledY(int overPx);

        void onOverScrolledX(int overPx);
    }
}
