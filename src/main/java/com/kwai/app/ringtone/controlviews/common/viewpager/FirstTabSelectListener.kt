/*
 * Works as a one-shot layout listener: on the first global layout it unregisters itself and
 * selects tab 0 of the controlling view's XTabLayout.
 */
package com.kwai.app.ringtone.controlviews.common.viewpager

import android.view.ViewTreeObserver
import com.kwai.widget.common.tablayout.XTabLayout

internal class FirstTabSelectListener(private val controlView: TabLayoutControlView) :
        ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        (controlView.view as XTabLayout).getViewTreeObserver().removeGlobalOnLayoutListener(this)
        val tab = (controlView.view as XTabLayout).getTabAt(0)
        // Throws if the tab layout has no tabs yet.
        tab!!.select()
    }
}
