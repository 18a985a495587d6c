/*
 * Adds a right-hand gap after every RecyclerView item except the last, so items sit spacing pixels
 * apart with no trailing gap.
 */
package com.velbeno.ringtone.skin

import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.velbeno.utility.ResourceUtils

class SkinSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()

    init {
        paint.color = ResourceUtils.getColor(R.color.color_transparent)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Example: with itemCount 4 and spacing 8, positions 0 to 2 get a right offset of 8 and
        // position 3 gets zero.
        if (parent.getChildAdapterPosition(view) != state.itemCount - 1) {
            outRect.set(0, 0, spacing, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
