/*
 * A LinearLayoutManager with three changes. An IndexOutOfBoundsException thrown while laying out
 * children is printed instead of propagated. Callers can turn auto-measure on and off through a
 * plain field. Vertical scrolling can be blocked separately from the orientation the superclass
 * reports.
 */
package com.kwai.app.controlviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SafeLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so the default is auto-measuring until setAutoMeasureEnabled(false) is called.
     */
    boolean autoMeasureEnabled = true;
    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoMeasureEnabled;
    }

    @Override
    public void setAutoMeasureEnabled(boolean enabled) {
        this.autoMeasureEnabled = enabled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; its trace is printed and the pass returns
        // normally, so the RecyclerView does not crash. Any other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private boolean verticalScrollEnabled = true;

    public void setVerticalScrollEnabled(boolean enabled) {
        this.verticalScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so a horizontal manager stays vertically unscrollable even while the
        // flag is true.
        return verticalScrollEnabled && super.canScrollVertically();
    }
}
