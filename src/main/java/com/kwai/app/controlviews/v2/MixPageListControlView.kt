/*
 * Shows a paged list of MixListItemCVM rows, where real rows are mixed with a load-more anchor row
 * and a no-more footer row. Binding a view model first registers an adapter observer. Then
 * bindPageList runs, in this order, the refresh presenter, a load callback on the tips container,
 * LoadMoreScrollHelper2 and the retry button. The tips container, loading presenter and load-more
 * tips are each created lazily by overridable factories and cached in fields. unbind unregisters
 * the observer and the load callback before the parent unbinds.
 */
package com.kwai.app.controlviews.v2

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.v2.LoadMoreScrollHelper.LoadMoreTips
import com.kwai.app.ringtone.controlviews.R
import com.kwai.base.loading.LoadingCallback
import com.kwai.base.loading.LoadingPresenter
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.app.common.AppErrorReporter
import com.velbeno.mvvm.BaseControlView
import com.velbeno.networking.listener.NetworkCallback

abstract class MixPageListControlView<LCVM : MixPageListCVM>
    : ListItemFactory<LCVM>() {
    private var dataPresenter: RefreshHelper? = null
    private var scrollHelper: LoadMoreScrollHelper2? = null
    private var tipsContainer: AppTipsRecyclerViewContainer? = null
    private var loadingPresenter: LoadingPresenter? = null
    private var loadMoreListener: LoadMoreTips? = null
    private var loadingCallback: NetworkCallback? = null

    /**
     * Cached after the first non-null result; if the factory returns null, it is called again on
     * the next access.
     */
    fun getLoadMoreListener(): LoadMoreTips? {
        if (loadMoreListener == null) {
            loadMoreListener = createLoadMoreListener()
        }
        return loadMoreListener
    }

    fun setTipsContainer(container: AppTipsRecyclerViewContainer?) {
        tipsContainer = container
    }

    /**
     * Uses the container given to setTipsContainer, otherwise creates one and caches it; a null
     * result is retried on each call.
     */
    fun getTipsContainer(): AppTipsRecyclerViewContainer? = tipsContainer ?: createTipsContainer().also {
        tipsContainer = it
    }

    fun getLoadingPresenter(): LoadingPresenter? {
        if (loadingPresenter == null) {
            loadingPresenter = createLoadingPresenter()
        }
        return loadingPresenter
    }

    /**
     * Any insertion, removal or full change re-checks whether the empty tip should give way to
     * content.
     */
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
        // This only hides a visible empty view once rows exist; showing the empty tip is left to
        // the load callback.
        if (adapter.itemCount > 0 && getTipsContainer()?.getEmptyView()?.visibility == View.VISIBLE) {
            getTipsContainer()?.showContent()
        }
    }

    final override fun createItemView(parent: ViewGroup, viewType: Int): BaseControlView<*,*> {
        // View types are the anchors' hash codes, so footer and anchor rows get fixed views and
        // every other type goes to the subclass.
        return if (LoadMoreScrollHelper2.isFooterHash(viewType)) {
            createFooterView(parent)
        } else if (LoadMoreScrollHelper2.isAnchorHash(viewType)) {
            createAnchorView(parent)
        } else {
            createListItemView(parent, viewType)
        }
    }


    open fun createFooterView(parent: ViewGroup): BaseControlView<*,*> {
        return NoMoreControlView(parent)
    }

    open fun createAnchorView(parent: ViewGroup): BaseControlView<*,*> {
        return LoadingMoreControlView(parent)
    }

    abstract fun createListItemView(parent: ViewGroup, viewType: Int): BaseControlView<*, *>

    override fun onBindViewModel(viewModel: LCVM) {
        // The observer is registered before the parent binds, so any adapter change raised during
        // binding already reaches updateEmptyView.
        adapter.registerAdapterDataObserver(dataObserver)
        super.onBindViewModel(viewModel)
        bindPageList(viewModel)
    }

    final override fun onBindItem(itemCV: ListItemWrapper, itemVM: MixListItemCVM, position: Int) {
        super.onBindItem(itemCV, itemVM, position)
        // itemCV.position holds the view type the wrapper was built with, so only rows that are
        // neither anchor nor footer reach onItemBound.
        if (LoadMoreScrollHelper2.isAnchorHash(itemCV.position)){
            // on load more anchor item bound
        } else if (LoadMoreScrollHelper2.isFooterHash(itemCV.position)){
            // on footer bound
        } else {
            onItemBound(itemCV, itemVM, position)
        }
    }


    open fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, position: Int){

    }

    override fun unbind() {
        adapter.unregisterAdapterDataObserver(dataObserver)
        // The callback is removed from the currently bound view model; a null viewModel skips the
        // removal.
        loadingCallback?.let { (viewModel as MixPageListCVM?)?.loadMoreListeners?.remove(it) }
        loadingCallback = null
        super.unbind()
    }

    open fun bindPageList(vm: MixPageListCVM) {
        // refresh starts before the load callback and scroll helper are registered.
        bindDataPresenter(vm)
        bindLoadingListener(vm)
        bindScrollHelper(vm)
        showRetryTips(vm)
    }

    open fun showRetryTips(vm: MixPageListCVM) {
        if (getTipsContainer() != null) {
            AppTipsRecyclerViewContainer
                    .ErrorViewBuilder(rootView.context, getTipsContainer() as AppTipsRecyclerViewContainer)
                    .setRetryText(R.string.click_retry)
                    .setRetryClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            (viewModel as MixPageListCVM?)?.reload()
                        }
                    })
                    .apply()
        }
    }

    open fun createLoadingPresenter(): LoadingPresenter? {
        // This presenter ignores its callback and finish calls, yet still gives RefreshHelper a
        // non-null presenter.
        return NoOpCallback()
    }

    open fun createLoadMoreListener():LoadMoreTips? {
        // Each tip delegates to the container; without one the tips do nothing and isLoadingMore
        // returns false.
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

    open fun bindScrollHelper(vm: MixPageListCVM) {
        // The helper itself only needs the RecyclerView and view model; the tips object just gates
        // whether one is made.
        if (getLoadMoreListener() == null) {
            return
        }
        scrollHelper = LoadMoreScrollHelper2(recyclerView, vm).apply {
            bindListeners()
        }
    }

    abstract fun createTipsContainer(): AppTipsRecyclerViewContainer?

    open fun bindDataPresenter(dataLoader: MixPageListCVM) {
        if (getLoadingPresenter() == null) {
            return
        }
        // refresh is called right away, during binding.
        dataPresenter = RefreshHelper(getLoadingPresenter()!!, dataLoader).also {
            it.refresh()
        }
    }

    open fun bindLoadingListener(loader: MixPageListCVM) {
        // Without a tips container no load callback is registered, and unbind has nothing to
        // remove.
        if (getTipsContainer() == null) {
            return
        }
        loadingCallback = object : NetworkCallback {
            // True while the empty-list loading tip may still be shown; cleared once shown, and
            // set again after an error.
            private var emptyTipPending = true
            override fun onStateUpdate(success: Boolean, refreshed: Boolean) {
                if (success) {
                    // dataSource.value must be non-null here, since !! throws otherwise. An empty
                    // list shows the empty tip; otherwise the adapter is refreshed and content
                    // shown.
                    if (loader.dataSource.value!!.isEmpty()) {
                        getTipsContainer()?.showEmpty()
                    } else {
                        adapter.notifyDataSetChanged()
                        getTipsContainer()?.showContent()
                    }
                }
            }

            override fun onError(success: Boolean, error: Throwable?) {
                // Errors are handled only when success is true; a non-null error is reported
                // before the error tip shows.
                if (success) {
                    if (error != null) AppErrorReporter.report(rootView.context, error)
                    getTipsContainer()?.showError()
                    emptyTipPending = true
                }
            }

            override fun onResult(success: Boolean, refreshed: Boolean) {
                // Example: the first result with an empty list shows the loading tip once; later
                // empty results do nothing until an error re-arms the flag.
                if (success && emptyTipPending && loader.dataSource.value!!.isEmpty()) {
                    getTipsContainer()?.showLoading()
                    emptyTipPending = false
                }
            }
        }.also { loader.loadMoreListeners.add(it) }
    }

    // Default presenter that does nothing.
    class NoOpCallback : LoadingPresenter {
        override fun setCallback(callback: LoadingCallback?) {
        }

        override fun finishLoading() {
        }
    }

}
