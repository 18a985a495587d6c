/*
 * Applies bold only while drawing for a selected tab, so the same span leaves the title in normal
 * weight when the tab is not selected.
 */
package com.kwai.app.ringtone.controlviews.common.viewpager

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.StyleSpan
import com.kwai.widget.common.tablayout.XTabLayout

/**
 * 选中后加粗
 */

internal class SelectedTabStyleSpan(private val tab: XTabLayout.Tab) : StyleSpan(Typeface.BOLD) {

    override fun updateDrawState(ds: TextPaint) {
        if (tab.isSelected) {
            super.updateDrawState(ds)
        }
    }
}
