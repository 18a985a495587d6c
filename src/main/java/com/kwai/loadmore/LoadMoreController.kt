/*
 * Requests the next page when a RecyclerView is scrolled to its bottom, and switches a tips view
 * between loading and tips states. Scroll events feed handleScroll. Page-list state callbacks
 * update the tips directly. Nothing happens until attach registers both listeners.
 */
package com.kwai.loadmore

import android.support.v7.widget.RecyclerView
import com.kwai.app.ringtone.controlviews.common.PageListControlViewModel
import com.velbeno.paging.PageListener

class LoadMoreController(private val tips: LoadMoreTips,
                         private val recyclerView: RecyclerView,
                         private val pageList: PageListControlViewModel<*>) {

    private val loadListener = object : PageListener {
        override fun onLoadStateChanged(loading: Boolean) {
            if (!loading) {
                tips.showLoading()
            }
        }

        override fun onRefreshStateChanged(refreshing: Boolean) {
            tips.showTips()
        }

        override fun onLoadFailed(loading: Boolean, error: Throwable) {
            tips.showTips()
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only dragging and idle states trigger a check. Settling is ignored here, but its
            // movement still reaches onScrolled.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                    || newState == RecyclerView.SCROLL_STATE_IDLE) {
                handleScroll(this@LoadMoreController, recyclerView)
            }
        }

        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            // Horizontal-only scrolls are ignored because only the vertical end of the list
            // matters.
            if (dy != 0) {
                handleScroll(this@LoadMoreController, view)
            }
        }
    }

    /**
     * Loads more only when the view has children, the model reports more pages and items is
     * non-empty. Otherwise it falls back to showing tips.
     */
    fun handleScroll(controller: LoadMoreController, view: RecyclerView) {
        if (view.childCount > 0
                && PageListHelper.isModelLoadable(controller.pageList)
                && !controller.pageList.items.value.isEmpty()
        ) {
            // canScrollVertically(1) is false once the list sits at its bottom edge. For example,
            // scrolled fully down it returns false, and the next page is requested unless
            // isLoadMoreEnabled is true.
            if (!view.canScrollVertically(1) && !controller.tips.isLoadMoreEnabled) {
                controller.tips.showLoading()
                controller.pageList.loadNextPage()
            }
        } else {
            controller.tips.showTips()
            if (!controller.pageList.items.value.isEmpty()) {
                PageListHelper.isModelLoadable(controller.pageList)
            }
        }
    }

    fun attach() {
        // Removing before adding keeps attach idempotent. A second call still leaves one listener
        // of each kind, instead of two that would each request the next page.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
        pageList.listeners.remove(loadListener)
        pageList.listeners.add(loadListener)
    }

    /**
     * Implemented by the footer view. A true isLoadMoreEnabled blocks handleScroll from starting
     * another page load.
     */
    interface LoadMoreTips {
        fun showLoading()
        fun showTips()
        val isLoadMoreEnabled: Boolean
    }
}
