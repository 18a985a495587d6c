/*
 * Adds paging and tips views to ListControlView, using a container that provides the RecyclerView
 * and its loading, empty and error views. reload registers emptyStateObserver and adds a
 * RefreshListener once for each distinct pageList. It then creates a RefreshController and
 * refreshes, and when the container has a loading-more view it binds a LoadMoreScrollController.
 * RefreshListener switches the tips from page-list events, and emptyStateObserver hides the tips
 * once items appear while the empty view shows. unbind unregisters the empty-state observer.
 */
package com.kwai.app.ringtone.controlviews.common

import android.support.v7.widget.RecyclerView
import android.view.View
import com.kwai.app.ringtone.controlviews.AppResource
import com.kwai.loadmore.LoadMoreScrollController
import com.kwai.loadmore.RefreshController
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.app.error.ErrorReporter
import com.velbeno.paging.PageListener

abstract class RefreshableListControlView<T>(
        val rootView: AppTipsRecyclerViewContainer
) : ListControlView<T, RefreshableListControlViewModel<T>>(rootView.recyclerView) {
    private lateinit var refreshManager: RefreshController
    private lateinit var loadMoreManager: LoadMoreScrollController
    /**
     * The page list that already has a RefreshListener; comparing by identity gives a new pageList
     * its own listener, while reloads on the same one add none.
     */
    private var listenedPageList: Any? = null
    init {
        // The retry button in the error view refreshes the current page list, and does nothing
        // when there is no view model.
        AppTipsRecyclerViewContainer.ErrorViewBuilder(rootView.context, rootView)
                .setRetryText(AppResource.ResStrings.click_retry)
                .setRetryClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        viewModel?.pageList?.refresh()
                    }
                }).apply()

    }

    override fun reload() {
        super.reload()
        // The adapter rejects registering the same observer twice, so each reload must follow an
        // unbind that removed it.
        adapter.registerAdapterDataObserver(emptyStateObserver)
        if (listenedPageList !== viewModel!!.pageList) {
            viewModel!!.pageList.addListener(RefreshListener())
            listenedPageList = viewModel!!.pageList
        }
        // A new controller is made on every reload and starts a refresh at once.
        refreshManager = RefreshController(createRefreshCallback(), viewModel?.pageList)
        refreshManager.refresh()
        // Load-more is set up only when the container has a loading-more view; otherwise
        // loadMoreManager stays uninitialized.
        if (rootView.loadingMoreView != null) {
            loadMoreManager = LoadMoreScrollController(rootView as com.lsjwzh.widget.TipsRecyclerViewContainer, viewModel?.pageList)
            loadMoreManager.bind()
        }
    }

    override fun unbind() {
        super.unbind()
        adapter.unregisterAdapterDataObserver(emptyStateObserver)
    }

    /**
     * By default the refresh target ignores reload and retry callbacks.
     */
    open fun createRefreshCallback() : RefreshController.RefreshTarget = EmptyRefreshCallback()

    class EmptyRefreshCallback : RefreshController.RefreshTarget {
        override fun reload(){}

        override fun setRetryCallback(retryCallback: RefreshController.RetryCallback?) {
        }
    }

    internal inner class RefreshListener : PageListener {
        /**
         * Shows the loading tip only on the first load that starts while more pages exist; a
         * failed refresh sets it back so the next attempt shows it again.
         */
        private var firstLoad = true

        override fun onLoadStateChanged(loading: Boolean) {
            if (loading && firstLoad && viewModel?.pageList?.hasMore() == true) {
                rootView.showLoading()
                firstLoad = false
            }
        }

        override fun onRefreshStateChanged(refreshing: Boolean) {
            if (refreshing) {
                // After a refresh, no items means the empty tip; otherwise the list redraws and
                // the tips hide.
                if (adapter.itemCount == 0) {
                    rootView.showEmpty()
                } else {
                    adapter.notifyDataSetChanged()
                    rootView.hideTips()
                }
            }
        }

        /**
         * Only refresh failures change the tips: a non-null error is reported, the error view
         * shows, and the loading tip is armed again.
         */
        override fun onLoadFailed(refreshing: Boolean, e: Throwable?) {
            if (refreshing) {
                if (e != null) {
                    rootView.context
                    ErrorReporter.report(e)
                }
                rootView.showError()
                firstLoad = true
            }
        }
    }


    /**
     * Only hides tips, when items exist while the empty view is visible; it never shows the empty
     * view.
     */
    private fun updateEmptyState() {
        if (adapter.itemCount > 0 && rootView.emptyView.visibility == View.VISIBLE) {
            rootView.hideTips()
        }
    }
    /**
     * Reacts to full changes, inserts and removals; range updates and moves do not check the empty
     * state.
     */
    private val emptyStateObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateEmptyState()
        }
    }
}
