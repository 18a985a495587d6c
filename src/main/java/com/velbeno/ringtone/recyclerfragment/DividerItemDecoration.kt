package com.velbeno.ringtone.recyclerfragment

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A light divider of [dividerHeight] pixels below every item but the last.
 */
class DividerItemDecoration(private val dividerHeight: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = 0xFFF4F5F7.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) dividerHeight else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) in 0 until last) {
                val top = child.bottom.toFloat()
                canvas.drawRect(parent.paddingLeft.toFloat(), top,
                        (parent.width - parent.paddingRight).toFloat(), top + dividerHeight, paint)
            }
        }
    }
}
