/*
 * Tells subclasses whether a page was selected during a drag or programmatically, and reports when
 * a drag-selected page has come to rest. dragging follows the scroll state: any non-idle state
 * sets it and idle clears it. A selection while dragging stores the position and sets settling,
 * and the next idle state passes that position to onPageSettled.
 */
package com.velbeno.ringtone.widget

import android.support.v4.view.ViewPager

open class SwipePageChangeListener : ViewPager.OnPageChangeListener {
    private var dragging: Boolean = false
    private var settling: Boolean = false
    private var selectedPosition: Int = 0

    fun isDragging(): Boolean {
        return this.dragging
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {
        if (!dragging && state != ViewPager.SCROLL_STATE_IDLE) {
            dragging = true
        } else if (dragging && state == ViewPager.SCROLL_STATE_IDLE) {
            dragging = false
        }
        if (settling && state == ViewPager.SCROLL_STATE_IDLE) {
            settling = false
            onPageSettled(selectedPosition)
        }
    }

    override fun onPageSelected(position: Int) {
        selectedPosition = position
        if (dragging) {
            settling = true
            onPageDragSelected(position)
        } else {
            onPageProgrammaticallySelected(position)
        }
    }

    open fun onPageDragSelected(position: Int) {

    }

    open fun onPageSettled(position: Int) {

    }

    open fun onPageProgrammaticallySelected(position: Int) {

    }
}
