package com.kwai.app.controlviews.v2

import android.view.View
import android.view.ViewGroup
import com.kwai.base.loading.LoadingCallback
import com.kwai.base.loading.LoadingPresenter
import com.kwai.ui.refresh.RefreshListener
import com.kwai.ui.refresh.RefreshSource
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

/**
 * A page list whose page root, tips container and item views come from the page that hosts it,
 * and whose first page is reloaded by a pull on the page's refresh source.
 */
abstract class RefreshablePageListControlView2<DataItem, ChildVM : BaseViewModel, ChildCV : BaseControlView<out ChildVM, out View>, LVM : PageListControlViewModel2<ChildVM, DataItem>>
    : PageListControlView<DataItem, ChildVM, ChildCV, LVM>() {

    abstract fun getTipsRecyclerViewContainer(): TipsRecyclerViewContainer?

    abstract fun getPageRoot(): View

    abstract fun createItemView(vg: ViewGroup, viewType: Int): ChildCV

    abstract fun createRefreshController(): RefreshSource

    open fun onViewModelBound(vm: LVM) {
    }

    open fun bindItem(itemCV: ChildCV, itemVM: ChildVM, position: Int) {
    }

    override fun createRootView(): View = getPageRoot()

    override fun createTipsContainer(): TipsRecyclerViewContainer? = getTipsRecyclerViewContainer()

    override fun createControlView(parent: ViewGroup, viewType: Int): ChildCV = createItemView(parent, viewType)

    override fun onBindItem(itemCV: ChildCV, itemVM: ChildVM, position: Int) {
        super.onBindItem(itemCV, itemVM, position)
        bindItem(itemCV, itemVM, position)
    }

    override fun onBindViewModel(viewModel: LVM) {
        super.onBindViewModel(viewModel)
        onViewModelBound(viewModel)
    }

    /** A pull on the refresh source asks for the first page; the spinner stops when it is loaded. */
    override fun createLoadingPresenter(): LoadingPresenter? {
        val source = createRefreshController()
        return object : LoadingPresenter {
            override fun setCallback(callback: LoadingCallback?) {
                source.addRefreshListener(object : RefreshListener {
                    override fun onRefresh() {
                        callback?.onRefresh()
                    }
                })
            }

            override fun finishLoading() = source.finishRefresh()
        }
    }
}
