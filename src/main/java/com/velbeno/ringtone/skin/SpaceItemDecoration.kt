/*
 * Adds a gap of spacing pixels to the right of each RecyclerView item except the last, for example
 * right offsets of spacing, spacing, spacing, 0 when itemCount is 4.
 */
package com.velbeno.ringtone.skin

import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.velbeno.utility.ResourceUtils

class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()

    init {
        paint.setColor(ResourceUtils.getColor(R.color.color_transparent))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemPosition = parent.getChildAdapterPosition(view)

        // No trailing space after the last item
        if (itemPosition != state.itemCount - 1) {
            outRect.set(0, 0, spacing, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
