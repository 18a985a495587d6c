/*
 * Connects a pull-to-refresh presenter to a paged view model. A listener added at construction
 * stops the refresh animation on a load error, or after a first page is published, while
 * needRefresh is set.
 */
package com.kwai.app.controlviews.v2

import com.kwai.app.ringtone.controlviews.R
import com.kwai.app.toast.ToastUtils
import com.kwai.base.loading.LoadingCallback
import com.kwai.base.loading.LoadingPresenter
import com.velbeno.networking.listener.NetworkCallback
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.NetworkUtils

/**
 * 下拉刷新能立即停下，配合列表加载更多
 */
open class RefreshHelper(val refreshable: LoadingPresenter, val pageList: PageListControlViewModel2<*, *>) {
    var needRefresh = true
        private set

    private val listener: NetworkCallback = object : NetworkCallback {
        override fun onResult(firstPage: Boolean, hasMore: Boolean) {}
        override fun onError(firstPage: Boolean, error: Throwable) {
            // 自动取消刷新动画显示
            if (needRefresh) {
                refreshable.finishLoading()
            }
        }

        override fun onStateUpdate(firstPage: Boolean, needReload: Boolean) {
            // 自动取消刷新动画显示
            if (firstPage) {
                if (needRefresh) {
                    refreshable.finishLoading()
                }
            }
        }

    }

    init {
        pageList.loadMoreListeners.add(listener)
    }

    open fun refresh() {
        needRefresh = true
        refreshable.setCallback(RefreshRetryAction())
        // With no data the first page is loaded at once; otherwise loading waits for the user's
        // pull.
        if (pageList.dataSource.value!!.isEmpty()) {
            pageList.reload()
        }
    }

    inner class RefreshRetryAction : LoadingCallback {
        override fun onRefresh() {
            // Without a network, a toast is shown and the animation is stopped, so no request is
            // made; otherwise reload restarts from the first page.
            if (!NetworkUtils.isNetworkAvailable(GlobalConfig.appContext)) {
                ToastUtils.showToast(R.string.network_unavailable)
                refreshable.finishLoading()
                return
            }
            pageList.reload()
        }
    }
}
