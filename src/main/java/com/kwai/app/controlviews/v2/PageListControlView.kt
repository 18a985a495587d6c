/*
 * Shows a paged list of generic data items backed by a PageListControlViewModel2. Binding
 * registers an adapter observer that swaps the empty tip for content once rows exist. bindPageList
 * then starts the refresh presenter, registers a load callback, attaches a LoadMoreScrollHelper
 * and sets up the retry button, in that order. The tips container, loading presenter and load-more
 * tips are created lazily by overridable factories and cached. unbind removes the observer, and
 * removes the load callback from the model recorded when it was added.
 */
package com.kwai.app.controlviews.v2

import android.support.v7.widget.RecyclerView
import android.view.View
import com.kwai.app.controlviews.v2.LoadMoreScrollHelper.LoadMoreTips
import com.kwai.app.ringtone.controlviews.R
import com.kwai.base.loading.LoadingCallback
import com.kwai.base.loading.LoadingPresenter
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.app.common.AppErrorReporter
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.networking.listener.NetworkCallback

abstract class PageListControlView<DataItem, ChildVM : BaseViewModel, ChildCV : BaseControlView<out ChildVM, out View>, LVM : PageListControlViewModel2<ChildVM, DataItem>>
    : ListControlView<DataItem, ChildVM, ChildCV, LVM>() {

    private var dataPresenter: RefreshHelper? = null
    private var scrollHelper: LoadMoreScrollHelper? = null
    private var tipsContainer: TipsRecyclerViewContainer? = null
    private var loadingPresenter: LoadingPresenter? = null
    private var loadMoreListener: LoadMoreTips? = null
    private var loadingListener: NetworkCallback? = null
    /**
     * Set together with loadingListener, so unbind removes the callback from the model it was
     * added to, not from whatever viewModel holds then.
     */
    private var loadingListenerOwner: LVM? = null

    fun getLoadMoreListener(): LoadMoreTips? {
        if (loadMoreListener == null) {
            loadMoreListener = createLoadMoreListener()
        }
        return loadMoreListener
    }

    fun setTipsContainer(container: TipsRecyclerViewContainer?) {
        tipsContainer = container
    }

    /**
     * Falls back to createTipsContainer only while no container is cached; a null result is
     * retried on the next call.
     */
    fun getTipsContainer(): TipsRecyclerViewContainer? = tipsContainer ?: createTipsContainer().also {
        tipsContainer = it
    }

    fun getLoadingPresenter(): LoadingPresenter? {
        if (loadingPresenter == null) {
            loadingPresenter = createLoadingPresenter()
        }
        return loadingPresenter
    }


    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateEmptyView()
        }

        override fun onChanged() {
            super.onChanged()
            updateEmptyView()
        }
    }


    private fun updateEmptyView() {
        // Only hides a visible empty view when rows exist; the empty tip itself is shown by the
        // load callback.
        if (adapter.itemCount > 0 && getTipsContainer()?.getEmptyView()?.visibility == View.VISIBLE) {
            getTipsContainer()?.showContent()
        }
    }

    override fun onBindViewModel(viewModel: LVM) {
        // Registered before the parent binds, so changes raised during binding already reach the
        // observer.
        adapter.registerAdapterDataObserver(dataObserver)
        super.onBindViewModel(viewModel)
        bindPageList(viewModel)
    }

    override fun unbind() {
        adapter.unregisterAdapterDataObserver(dataObserver)
        // Both fields are cleared after removal, so a second unbind removes nothing.
        loadingListener?.let { loadingListenerOwner?.loadMoreListeners?.remove(it) }
        loadingListener = null
        loadingListenerOwner = null
        super.unbind()
    }

    open fun bindPageList(vm: LVM) {
        bindDataPresenter(vm)
        bindLoadingListener(vm)
        bindScrollHelper(vm)
        showRetryTips(vm)
    }

    open fun showRetryTips(vm: LVM) {
        if (getTipsContainer() != null) {
            AppTipsRecyclerViewContainer
                    .ErrorViewBuilder(rootView.context, getTipsContainer() as AppTipsRecyclerViewContainer)
                    .setRetryText(R.string.click_retry)
                    .setRetryClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            (viewModel as PageListControlViewModel2<*, *>?)?.reload()
                        }
                    })
                    .apply()
        }
    }

    open fun createLoadingPresenter(): LoadingPresenter? {
        return NoOpCallback()
    }

    open fun createLoadMoreListener():LoadMoreTips? {
        return object : LoadMoreTips {

            override fun showLoading() {
                if (getTipsContainer() != null) {
                    tipsContainer?.showLoadingMore()
                }
            }

            override fun hideTips() {
                if (getTipsContainer() != null) {
                    tipsContainer?.hideLoadingMore()
                }
            }

            override fun isLoadingMore(): Boolean {
                return getTipsContainer()?.getLoadingMoreView()?.visibility == View.VISIBLE
            }

            override fun showNoMore() {
                if (getTipsContainer() != null) {
                    tipsContainer?.showNoMore()
                }
            }

            override fun showLoadMoreButton() {
                getTipsContainer()?.showLoadMoreButton()
            }
        }
    }

    open fun bindScrollHelper(vm: LVM) {
        if (getLoadMoreListener() == null) {
            return
        }
        // This helper receives the load-more tips object and is started through attach.
        scrollHelper = LoadMoreScrollHelper(getLoadMoreListener()!!, recyclerView, vm).apply {
            attach()
        }
    }

    abstract fun createTipsContainer(): TipsRecyclerViewContainer?

    open fun bindDataPresenter(dataLoader: LVM) {
        if (getLoadingPresenter() == null) {
            return
        }
        // refresh is called immediately, during binding.
        dataPresenter = RefreshHelper(getLoadingPresenter()!!, dataLoader).also {
            it.refresh()
        }
    }

    open fun bindLoadingListener(loader: LVM) {
        // Without a tips container no callback is added and the owner stays null.
        if (getTipsContainer() == null) {
            return
        }
        val listener = object : NetworkCallback {
            // Allows the empty-list loading tip once; an error sets it again.
            private var emptyTipPending = true
            override fun onStateUpdate(success: Boolean, refreshed: Boolean) {
                if (success) {
                    // dataSource.value must be non-null, or !! throws; empty data shows the empty
                    // tip, otherwise the adapter refreshes and content shows.
                    if (loader.dataSource.value!!.isEmpty()) {
                        getTipsContainer()?.showEmpty()
                    } else {
                        adapter.notifyDataSetChanged()
                        getTipsContainer()?.showContent()
                    }
                }
            }

            override fun onError(success: Boolean, error: Throwable?) {
                if (success) {
                    if (error != null) AppErrorReporter.report(rootView.context, error)
                    getTipsContainer()?.showError()
                    emptyTipPending = true
                }
            }

            override fun onResult(success: Boolean, refreshed: Boolean) {
                // Example: an empty first result shows the loading tip and clears the flag, so
                // later empty results skip it until an error.
                if (success && emptyTipPending && loader.dataSource.value!!.isEmpty()) {
                    getTipsContainer()?.showLoading()
                    emptyTipPending = false
                }
            }
        }
        loader.loadMoreListeners.add(listener)
        loadingListener = listener
        loadingListenerOwner = loader
    }

    // Default presenter that does nothing.
    class NoOpCallback : LoadingPresenter {
        override fun setCallback(callback: LoadingCallback?) {
        }

        override fun finishLoading() {
        }
    }

}
