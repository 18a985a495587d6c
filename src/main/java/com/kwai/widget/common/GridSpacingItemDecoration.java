/*
 * Gives each item of a 4-column RecyclerView grid offsets so the columns are split by even gaps.
 * The column is the adapter position modulo spanCount, and integer division shares each gap
 * between its two neighbours.
 */
package com.kwai.widget.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spacing) {
        this.spanCount = 4;
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        if (this.includeEdge) {
            outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
            outRect.right = ((column + 1) * this.spacing) / this.spanCount;
            if (position < this.spanCount) {
                outRect.top = this.spacing;
            }
            outRect.bottom = this.spacing;
            return;
        }
        // With spacing 12, columns 0 to 3 get left/right 0/9, 3/6, 6/3 and 9/0. Each inner gap is
        // then 9 + 3 = 12, and the outer edges get nothing.
        outRect.left = (this.spacing * column) / this.spanCount;
        outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
        // Only items from the second row on get a top offset, so the first row sits flush with the
        // top.
        if (position >= this.spanCount) {
            outRect.top = this.spacing;
        }
    }
}
