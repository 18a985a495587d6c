/*
 * Spaces a vertical list. Every item gets topOffset below it, and only the item at adapter
 * position 0 also gets it above. BaseRecyclerFragment passes common_divider_height, so one value
 * sets both the leading gap and each gap between rows.
 */
package com.velbeno.ringtone.recyclerfragment

import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solmetix.android.ringtone.R
import com.velbeno.utility.ResourceUtils

class ListSpacingDecoration(private val topOffset: Int) : RecyclerView.ItemDecoration() {

    private val dividerPaint: Paint

    init {
        dividerPaint = Paint()
        dividerPaint.color = ResourceUtils.getColor(R.color.color_F4F5F7)
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The first item is also spaced from the top of the list.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, topOffset, 0, topOffset)
        } else {
            outRect.set(0, 0, 0, topOffset)
        }
    }

}
