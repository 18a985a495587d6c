/*
 * Turns scrolling into page requests: whenever the list goes idle, starts a drag or moves
 * vertically, it checks whether the bottom is reached. It then either asks pageList for the next
 * page or shows the no-more tip or the load-more button. A callback kept in
 * pageList.loadMoreListeners hides or shows the tips as requests start, fail or finish, and it
 * follows the view's window attachment. Nothing happens until attach() is called.
 */
package com.kwai.app.controlviews.v2

import android.support.v7.widget.RecyclerView
import android.view.View
import com.velbeno.networking.listener.NetworkCallback

/**
 * 滑动的监听处理加载更多
 */
class LoadMoreScrollHelper(private val loadMoreTips: LoadMoreTips,
                           private val recyclerView: RecyclerView,
                           private val pageList: PageListControlViewModel2<*, *>) {
    /**
     * 滑动到底部可自动加载更多，显示加载中，点击可立即加载
     */
    interface LoadMoreTips {
        fun isLoadingMore(): Boolean
        fun showLoading()
        fun showNoMore()
        fun showLoadMoreButton()
        fun hideTips()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkLoadMore(recyclerView)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy != 0) {
                checkLoadMore(recyclerView)
            }
        }
    }

    private val loadMoreListener: NetworkCallback = object : NetworkCallback {
        override fun onError(firstPage: Boolean, error: Throwable) {
            loadMoreTips.hideTips()
        }

        override fun onResult(firstPage: Boolean, hasMore: Boolean) {
            if (!firstPage) {
                // requestPage reports onResult before its request starts, so this shows loading
                // for any page after the first.
                loadMoreTips.showLoading()
            }
        }

        override fun onStateUpdate(firstPage: Boolean, needReload: Boolean) {
            loadMoreTips.hideTips()
        }
    }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            pageList.loadMoreListeners.remove(loadMoreListener)
            pageList.loadMoreListeners.add(loadMoreListener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            pageList.loadMoreListeners.remove(loadMoreListener)
        }
    }

    /**
     * 启动会自动分页检查
     */
    fun attach() {
        // Each listener is removed before being added, so calling attach() again leaves only one
        // registration of each.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
        pageList.loadMoreListeners.remove(loadMoreListener)
        pageList.loadMoreListeners.add(loadMoreListener)
        recyclerView.removeOnAttachStateChangeListener(attachStateListener)
        recyclerView.addOnAttachStateChangeListener(attachStateListener)
    }

    private fun checkLoadMore(view: RecyclerView) {
        if (view.childCount > 0 && pageList.hasMore2() && !pageList.dataSource.value!!.isEmpty()) {
            if (!view.canScrollVertically(1)) {
                // canScrollVertically(1) being false means the bottom is reached; isLoadingMore
                // guards against a second request while one is already shown as loading.
                if (!loadMoreTips.isLoadingMore()) {
                    loadMoreTips.showLoading()
                    pageList.requestPage()
                }
            }
        } else {
            loadMoreTips.hideTips()
            // Example: non-empty data, hasMore2 false and the list at the bottom shows no-more;
            // empty data, or a list that can still scroll, shows the load-more button instead.
            if (!pageList.dataSource.value!!.isEmpty() && !pageList.hasMore2() && !view.canScrollVertically(1)) {
                loadMoreTips.showNoMore()
            } else {
                loadMoreTips.showLoadMoreButton()
            }
        }
    }
}
