/*
 * Adds gaps between grid cells based on adapter position and spanCount. Every item gets
 * verticalSpacing below it, the first spanCount items also get it above, and every item whose
 * position is not a multiple of spanCount minus one gets horizontalSpacing on the right.
 */
package com.velbeno.ringtone.recyclerfragment

import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solmetix.android.ringtone.R
import com.velbeno.utility.ResourceUtils

class GridSpacingDecoration  constructor(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private val paint: Paint

    init {
        paint = Paint()
        paint.color = ResourceUtils.getColor(R.color.color_F4F5F7)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val adapterPosition = parent.getChildAdapterPosition(view)
        // The first row also gets top spacing; the last column gets no right spacing.
        if (adapterPosition <= spanCount-1) {
            // With spanCount 2: position 0 gives (0+1)%2=1, so (0,v,h,v); position 1 gives 0, so
            // (0,v,0,v); position 3 is past the first row, so (0,0,0,v).
            if ((adapterPosition + 1) % spanCount == 0  ) {
                outRect.set(0, verticalSpacing, 0, verticalSpacing)
            } else {
                outRect.set(0, verticalSpacing, horizontalSpacing, verticalSpacing)
            }
        } else {
            if ((adapterPosition + 1) % spanCount == 0  ) {
                outRect.set(0, 0, 0, verticalSpacing)
            } else {
                outRect.set(0, 0, horizontalSpacing, verticalSpacing)
            }
        }
    }

}
