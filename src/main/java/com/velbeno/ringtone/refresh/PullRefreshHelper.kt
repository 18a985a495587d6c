/*
 * Connects a PullToRefreshContainer to RefreshController. A user pull makes the container call
 * onRefresh, which calls onRetry on every registered callback, and reload asks the container to
 * refresh itself.
 */
package com.velbeno.ringtone.refresh

import com.kwai.g.a.multimap.WeakMultiMap
import com.kwai.loadmore.RefreshController
import com.lsjwzh.widget.PullToRefreshContainer

/**
 * 主要进行事件传递
 */
class PullRefreshHelper(view: PullToRefreshContainer) : RefreshController.RefreshTarget {

    private val container: PullToRefreshContainer = view

    private val listeners: WeakMultiMap<RefreshController.RetryCallback> = WeakMultiMap()

    init {
        container.addOnRefreshListener(object : PullToRefreshContainer.OnRefreshListener {
            override fun onRefresh() {
                listeners.allValues().forEach {
                    it.onRetry()
                }
            }
        })
    }

    override fun reload() {
        container.refresh()
    }

    override fun setRetryCallback(callback: RefreshController.RetryCallback) {
        // All callbacks are stored under this helper as the key, so one refresh notifies all of
        // them together.
        listeners.add(this, callback)
    }

}
