package com.velbeno.gifshow.fragment.common

import android.view.ViewGroup
import com.kwai.widget.common.SwipeDismissLayout
import com.velbeno.utility.ViewUtils

class RightSwipePreListener(private val container: ViewGroup) : SwipeDismissLayout.OnPreSwipeListener {
    // A swipe may only start from the left edge area.
    override fun onPreSwipe(layout: SwipeDismissLayout, x: Float, y: Float): Boolean {
        // The comparison is strict, so a touch exactly at the edge width is rejected.
        return x < ViewUtils.getSwipeEdgeWidth(container.context)
    }
}
