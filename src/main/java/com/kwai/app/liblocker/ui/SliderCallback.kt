/*
 * Finishes the locker activity only when a slide ends dismissed; a slide that springs back does
 * nothing.
 */
package com.kwai.app.liblocker.ui

class SliderCallback internal constructor(private val activity: LockerActivity) : SliderLayout.OnSliderListener {
    override fun onSlideEnd(view: SliderLayout, dismissed: Boolean) {
        if (dismissed) {
            activity.finish()
        }
    }
}
