/*
 * Links a page list to a refreshable target. While enabled, the start of a refresh or a load
 * failure calls reload on the target. activate installs a retry callback and starts the first
 * refresh when no items are loaded. The listener is added at construction and this class never
 * removes it, so enabled is its runtime switch.
 */
package com.kwai.loadmore

import com.kwai.app.ringtone.controlviews.R
import com.kwai.app.ringtone.controlviews.common.PageListControlViewModel
import com.kwai.app.toast.Toaster
import com.velbeno.paging.PageListener
import com.velbeno.utility.AppContext
import com.velbeno.utility.utils.NetworkUtils

open class PageRefreshHelper(private val refreshable: RefreshController.RefreshTarget,
                             private val pageList: PageListControlViewModel<*>) {

    inner class RetryAction : RefreshController.RetryCallback {
        override fun onRetry() {
            // When offline, a retry shows a toast and reloads the target without touching the
            // list. When online, it refreshes the list, which then reaches reload through the
            // listener while enabled.
            if (!NetworkUtils.isNetworkAvailable(AppContext.context)) {
                Toaster.showLong(R.string.network_unavailable)
                refreshable.reload()
            } else {
                pageList.refresh()
            }
        }
    }

    private val listener: PageListener = object : PageListener {
        override fun onLoadStateChanged(loading: Boolean) {}
        override fun onRefreshStateChanged(refreshing: Boolean) {
            if (refreshing && enabled) {
                refreshable.reload()
            }
        }

        override fun onLoadFailed(loading: Boolean, error: Throwable) {
            if (enabled) {
                refreshable.reload()
            }
        }
    }

    init {
        pageList.listeners.add(listener)
    }

    /* runtime switch to control pagelist listener */
    var enabled: Boolean = true

    /**
     * Sets enabled back to true, so a helper that was switched off resumes reacting to list
     * events. A new RetryAction is installed on each call.
     */
    open fun activate() {
        enabled = true
        refreshable.setRetryCallback(RetryAction())
        if (pageList.items.value.isEmpty()) {
            pageList.refresh()
        }
    }
}
