/*
 * LinearLayoutManager variant that stores the auto-measure flag itself, can block vertical
 * scrolling on demand, and lays out extra space beyond the visible area.
 */
package com.kwai.app.ringtone.controlviews.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts true; setAutoMeasureEnabled only records the value without calling the parent, and
     * isAutoMeasureEnabled reports it back to RecyclerView.
     */
    boolean autoMeasure = true;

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
        return autoMeasure;
    }

    @Override
    public void setAutoMeasureEnabled(boolean enabled) {
        autoMeasure = enabled;
    }

    private boolean scrollEnabled = true;
    public final void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling is gated: both the flag and the parent's orientation check must
        // allow it, and horizontal scrolling still follows the parent alone.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Adds 100 pixels to the parent's extra layout space, so items up to that far beyond the
        // edge are laid out before they scroll into view.
        return super.getExtraLayoutSpace(state) + 100;
    }
}
