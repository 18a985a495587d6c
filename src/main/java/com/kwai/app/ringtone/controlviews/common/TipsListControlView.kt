/*
 * Wraps the recycler list in a tips container that shows loading, empty and error tips around a
 * paged list. The constructor sets up a retry tip that refreshes the page list. onBindView runs
 * the parent's binding, then registers a RefreshStateListener on the page list and keeps a closure
 * that unbind calls to remove it. It also starts a RefreshManager, plus a LoadMoreManager when the
 * container has a load-more view. Page-load events show or hide tips, and an adapter data observer
 * hides a visible empty tip once items appear.
 */
package com.kwai.app.ringtone.controlviews.common

import android.support.v7.widget.RecyclerView
import android.view.View
import com.kwai.app.ringtone.controlviews.R
import com.kwai.refresh.LoadMoreManager
import com.kwai.refresh.RefreshManager
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.pagelist.core.PageListObserver

abstract class TipsListControlView<T> : RecyclerListControlView<T, RefreshableListControlViewModel<T>> {
    constructor(rootView: AppTipsRecyclerViewContainer) : super(rootView.recyclerView) {
        this.rootView = rootView
        AppTipsRecyclerViewContainer.TipsBuilder(rootView.context, rootView)
                .setRetryText(R.string.click_retry)
                .setOnRetryClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Does nothing while no view model is bound.
                        viewModel?.pageList?.refresh()
                    }
                })
                .build()
    }

    val rootView: AppTipsRecyclerViewContainer
    override fun onBindView() {
        super.onBindView()
        adapter.a(scrollObserver)
        val pageList = viewModel!!.pageList
        val refreshStateListener = RefreshStateListener()
        pageList.registerObserver(refreshStateListener)
        // The closure captures this exact page list and listener, so unbind removes the same
        // registration that was made here.
        unregisterRefreshStateListener = { pageList.unregisterObserver(refreshStateListener) }
        refreshManager = RefreshManager(createRefreshCallback(), viewModel?.pageList)
        refreshManager.start()
        // loadMoreManager is set only on this path. Because it is lateinit, reading it when the
        // container lacks a load-more view would throw.
        if (rootView.loadingMoreView != null) {
            loadMoreManager = LoadMoreManager(rootView, viewModel?.pageList)
            loadMoreManager.start()
        }
    }

    override fun unbind() {
        super.unbind()
        adapter.b(scrollObserver)
        unregisterRefreshStateListener?.invoke()
        // Clearing the closure makes a second unbind a no-op instead of unregistering twice.
        unregisterRefreshStateListener = null
    }

    private var unregisterRefreshStateListener: (() -> Unit)? = null

    private lateinit var refreshManager: RefreshManager
    private lateinit var loadMoreManager: LoadMoreManager
    open fun createRefreshCallback(): RefreshManager.Callback {
        return NoOpRefreshCallback()
    }

    /**
     * Each change the adapter reports rechecks the empty state, so an empty tip left from an
     * earlier load is hidden as soon as items exist.
     */
    private val scrollObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateEmptyState(this@TipsListControlView)
        }

        override fun c(position: Int, itemCount: Int) {
            super.c(position, itemCount)
            updateEmptyState(this@TipsListControlView)
        }

        override fun b(positionStart: Int, itemCount: Int) {
            super.b(positionStart, itemCount)
            updateEmptyState(this@TipsListControlView)
        }
    }

    inner class RefreshStateListener : PageListObserver {
        /**
         * The loading tip is shown only on the first first-page load that finds the list empty.
         * After it shows, the flag is cleared, and a first-page error sets it again so the retry
         * shows the tip once more.
         */
        private var firstLoad = true
        override fun onStartLoading(firstPage: Boolean) {
            if (firstPage && firstLoad) {
                viewModel?.pageList?.let {
                    if (it.isEmpty()) {
                        rootView.showLoading()
                        firstLoad = false
                    }
                }
            }
        }

        override fun onFinishLoading(firstPage: Boolean) {
            if (firstPage) {
                viewModel?.pageList?.let {
                    // An empty first page shows the empty tip and skips the refresh. Otherwise the
                    // adapter redraws everything and all tips are hidden.
                    if (it.isEmpty()) {
                        rootView.showEmpty()
                        return
                    }
                }
                adapter.notifyDataSetChanged()
                rootView.hideTips()
            }
        }

        override fun onError(firstPage: Boolean, e: Throwable?) {
            if (firstPage) {
                rootView.showError()
                firstLoad = true
            }
        }
    }

    /**
     * The default callback ignores both refresh events.
     */
    private class NoOpRefreshCallback : RefreshManager.Callback {
        override fun onRefresh() {}
        override fun onRefreshed(result: RefreshManager.Result) {}

    }

    companion object {
        @JvmStatic
        fun updateEmptyState(listView: TipsListControlView<*>) {
            // This check only hides tips and never shows them. For example, 3 items with the empty
            // view visible hides the tips, while 0 items changes nothing and leaves the empty tip
            // to onFinishLoading.
            if (listView.adapter.itemCount > 0) {
                if (listView.rootView.emptyView.visibility == View.VISIBLE) {
                    listView.rootView.hideTips()
                }
            }
        }
    }
}
