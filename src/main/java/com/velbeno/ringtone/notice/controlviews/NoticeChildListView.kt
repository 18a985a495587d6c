/*
 * Base for the notice lists. It inflates a swipe-refresh layout as the root, finds the tips
 * container and its RecyclerView inside that root, and gives the list a vertical linear layout
 * manager. Pull-to-refresh is connected to the page list's loading callback through
 * SwipeRefreshPresenter. Subclasses only supply the row views, and the type parameters tie data
 * items, row view models, row views and the list view model together.
 */
package com.velbeno.ringtone.notice.controlviews

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.base.loading.LoadingCallback
import com.kwai.base.loading.LoadingPresenter
import com.kwai.ui.refresh.RefreshListener
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter
import com.velbeno.utility.ViewUtils

abstract class NoticeChildListView<DataItem, ChildVM : BaseViewModel, ChildCV : BaseControlView<out ChildVM, out View>, LVM : PageListControlViewModel2<ChildVM, DataItem>>(parent: ViewGroup) : PageListControlView<DataItem, ChildVM, ChildCV, LVM>() {
    override fun createRootView(): View {
        // Subclasses that override updateEmptyView change the root, and it must stay a
        // SwipeRefreshLayout.
        return updateEmptyView()
    }

    private val parent: ViewGroup = parent

    override fun createTipsContainer(): AppTipsRecyclerViewContainer? {
        return getRefreshContainer()

    }

    // Inflates the swipe-refresh layout that serves as this view's root.
    open fun updateEmptyView(): SwipeRefreshLayout {
        return ViewUtils.inflate(parent, R.layout.notice_child_refreshlist) as SwipeRefreshLayout
    }

    /**
     * The cast holds because the root always comes from updateEmptyView, which returns a
     * SwipeRefreshLayout.
     */
    fun getRefreshLayout(): SwipeRefreshLayout = rootView as SwipeRefreshLayout

    override fun createLoadingPresenter(): LoadingPresenter? {
        val source = SwipeRefreshPresenter(getRefreshLayout())
        // A swipe asks the list for its first page; the spinner stops when the page has loaded.
        return object : LoadingPresenter {
            // A null callback leaves swipes with no effect on the list.
            override fun setCallback(callback: LoadingCallback?) = source.addRefreshListener(object : RefreshListener {
                override fun onRefresh() { callback?.onRefresh() }
            })

            override fun finishLoading() = source.finishRefresh()
        }
    }

    /**
     * The result is null if the layout lacks ptr_refreshTargetView.
     */
    open fun getRefreshContainer(): AppTipsRecyclerViewContainer? {
        return getRefreshLayout().findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView)
    }

    /**
     * This requires a tips container. If getRefreshContainer returns null, reading the list
     * throws.
     */
    override val recyclerView: RecyclerView
        get() = getTipsContainer()!!.recyclerView

    init {
        // The layout manager lists rows top to bottom, not reversed.
        rootView.findViewById<RecyclerView>(R.id.tcc_contentView).layoutManager = SafeLinearLayoutManager(rootView.context, RecyclerView.VERTICAL, false)
    }
}
