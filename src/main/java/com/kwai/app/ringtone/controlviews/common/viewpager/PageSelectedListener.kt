/*
 * Scrolls the RecyclerViewPager smoothly to each new selected index. A zero pager height means it
 * has not been laid out yet, so the scroll waits for the next layout through a one-shot listener.
 */
package com.kwai.app.ringtone.controlviews.common.viewpager

import android.arch.lifecycle.Observer
import android.view.ViewTreeObserver
import com.kwai.app.common.utils.addOneShotLayoutListener

internal class PageSelectedListener<T:Int>(val controlView: SimpleViewPagerControlView) : Observer<Int> {

    override fun onChanged(integer: Int?) {
        // 尚未布局时，等布局完成后再滚动
        if (controlView.viewPager.getHeight() == 0) {
            addOneShotLayoutListener(controlView.viewPager, object: ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // The index is read when the layout finishes; a null index throws in either
                    // branch.
                    controlView.viewPager.smoothScrollToPosition(integer!!)
                }
            })
        } else {
            controlView.viewPager.smoothScrollToPosition(integer!!)
        }
    }
}
