/*
 * Adds optional refresh, tips and load-more helpers to PageListControlView, each created lazily
 * and only when a subclass supplies it. The final onModelBound runs the base wiring first. It then
 * builds and activates a PageRefreshHelper if there is a refresh target, adds a TipsListener if
 * there is a tips container, and creates a LoadMoreController if a load-more config is set.
 * Subclasses opt in by overriding createRefreshCallback and createTipsContainer.
 */
package com.kwai.app.ringtone.controlviews.common

import com.kwai.loadmore.LoadMoreController
import com.kwai.loadmore.PageRefreshHelper
import com.kwai.loadmore.RefreshController
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.app.error.ErrorReporter
import com.velbeno.paging.PageListener

abstract class TipsPageListControlView<T>
    : PageListControlView<T>() {

    /**
     * With no refresh target, dataManager stays null.
     */
    open fun setupDataManager(vm: PageListControlViewModel<T>) {
        if (refreshCallback != null) {
            dataManager = PageRefreshHelper(refreshCallback!!, vm)
            dataManager!!.activate()
        }
    }

    /**
     * Decides loading and empty states from the view model's items rather than from the adapter's
     * count.
     */
    inner class TipsListener(private val vm: PageListControlViewModel<T>) : PageListener {
        private var firstLoad = true
        override fun onLoadStateChanged(loading: Boolean) {
            // The loading tip shows once, on the first load that starts with no items; a failed
            // refresh sets it back.
            if (loading && firstLoad && vm.items.value.isEmpty()) {
                tipsContainer?.showLoading()
                firstLoad = false
            }
        }

        override fun onRefreshStateChanged(refreshing: Boolean) {
            if (refreshing) {
                if (vm.items.value.isEmpty()) {
                    tipsContainer?.showEmpty()
                } else {
                    adapter.notifyDataSetChanged()
                    tipsContainer?.hideTips()
                }
            }
        }

        override fun onLoadFailed(refreshing: Boolean, e: Throwable?) {
            if (refreshing) {
                if (e != null) {
                    view.context
                    ErrorReporter.report(e)
                }
                tipsContainer?.showError()
                firstLoad = true
            }
        }
    }


    open fun createRefreshCallback(): RefreshController.RefreshTarget? = null


    open fun createTipsContainer(): AppTipsRecyclerViewContainer? = null

    final override fun onModelBound(vm: PageListControlViewModel<T>) {
        super.onModelBound(vm)
        setupDataManager(vm)
        if (tipsContainer != null) {
            vm.listeners.add(TipsListener(vm))
        }
        // The pagination controller is created only when a load-more config exists.
        if (loadMoreConfig != null) {
            paginationManager = LoadMoreController(loadMoreConfig!!, recyclerView, vm)
        }
    }


    private var loadMoreConfig: LoadMoreController.LoadMoreTips? = null
        get() {
            if (field == null) {
                field = null
            }
            return field
        }
    private var paginationManager: LoadMoreController? = null
    var dataManager: PageRefreshHelper? = null
    /**
     * Created on first read from createRefreshCallback; a null result leaves the field null, so
     * the next read asks again.
     */
    var refreshCallback: RefreshController.RefreshTarget? = null
        get() {
            if (field == null) {
                field = createRefreshCallback()
            }
            return field
        }
        private set
    /**
     * Created on first read from createTipsContainer unless set beforehand; onModelBound reads it
     * after the base setup.
     */
    var tipsContainer: AppTipsRecyclerViewContainer? = null
        get() {
            if (field == null) {
                field = createTipsContainer()
            }
            return field
        }
}
