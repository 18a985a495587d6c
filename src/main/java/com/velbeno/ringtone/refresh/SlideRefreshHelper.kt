/*
 * Adapts a PullToZoomContainer to RefreshController. A pull past the threshold followed by a
 * release calls onRetry on every registered callback, while reload does nothing.
 */
package com.velbeno.ringtone.refresh

import com.kwai.g.a.multimap.WeakMultiMap
import com.kwai.loadmore.RefreshController
import com.lsjwzh.widget.PullToZoomContainer

/**
 * 主要进行事件传递
 */
class SlideRefreshHelper(view: PullToZoomContainer) : RefreshController.RefreshTarget {

    private val slideView: PullToZoomContainer = view

    private val listeners: WeakMultiMap<RefreshController.RetryCallback> = WeakMultiMap()

    init {
        slideView.addOnPullListener(object : PullToZoomContainer.OnPullListener {

            // Remembers whether the current gesture passed the threshold, so onRelease notifies
            // the callbacks at most once per gesture.
            private var pulled = false

            override fun onPull(i: Float) {
                // Only a slide beyond a quarter of the view height counts as a refresh
                if (i > (slideView.height / 4))
                    pulled = true
            }

            // Example: for a height of 800 the threshold is 800 / 4 = 200. A pull to 250 and then
            // a release notifies the callbacks and clears the flag, while a pull to 150 notifies
            // nothing.
            override fun onRelease() {
                if (pulled) {
                    pulled = false
                    listeners.allValues().forEach {
                        it.onRetry()
                    }
                }
            }
        })
    }

    override fun reload() {
    }

    override fun setRetryCallback(callback: RefreshController.RetryCallback) {
        listeners.add(this, callback)
    }

}
