/*
 * Shows a paged list of music sheets inside an existing swipe-refresh layout, which also serves as
 * the root view. The constructor sets up the recycler in the layout's tips container.
 * Pull-to-refresh is bridged to the list's loading callback through an adapter presenter. While
 * bound, the list listens to AccountManager and reloads its view model whenever the login state
 * changes. Rows come from createItemViewHolder.
 */
package com.velbeno.ringtone.musicsheet

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.base.loading.LoadingCallback
import com.kwai.base.loading.LoadingPresenter
import com.kwai.ui.refresh.RefreshListener
import com.velbeno.ringtone.entity.MusicSheet
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.AccountManager.StateListener
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter

open class MusicSheetTabListView(pageRootView: SwipeRefreshLayout) : PageListControlView<MusicSheet, MusicSheetItemControlViewModel, MusicSheetItemViewHolder, MusicSheetTabListControlViewModel>(), StateListener {
    private val refreshLayout: SwipeRefreshLayout = pageRootView

    init {
        // Same id as in updateEmptyView, so setup and the tips container refer to one view.
        val container = refreshLayout.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView)
        val recyclerView = container.recyclerView
        // Setup runs only while no layout manager is set, so the divider decoration is not added
        // twice if the same layout is wrapped again.
        if (recyclerView.layoutManager == null) {
            recyclerView.addItemDecoration(
                    DividerItemDecoration(refreshLayout.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
            recyclerView.layoutManager = SafeLinearLayoutManager(refreshLayout.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.isFocusable = false
        }
    }

    override fun createControlView(group: ViewGroup, i: Int): MusicSheetItemViewHolder {
        return createItemViewHolder(group, i)
    }

    override fun createTipsContainer(): TipsRecyclerViewContainer? {
        return updateEmptyView()
    }

    override fun onBindViewModel(vm: MusicSheetTabListControlViewModel) {
        super.onBindViewModel(vm)
        // Pairs with the removal in unbind, so login changes reach only a bound list.
        AccountManager.instance().stateListeners.add(this, this)
    }

    override fun unbind() {
        super.unbind()
        AccountManager.instance().stateListeners.removeListener(this)
    }

    override fun onLoginStateChanged(login: Boolean) {
        // After unbind viewModel may be null, and the safe call then skips the reload.
        viewModel?.reload()
    }

    open fun updateEmptyView(): AppTipsRecyclerViewContainer? {
        return refreshLayout.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView)
    }

    final override val recyclerView: RecyclerView
        get() = getTipsContainer()!!.recyclerView

    open fun createItemViewHolder(vg: ViewGroup, i: Int): MusicSheetItemViewHolder {
        return MusicSheetItemViewHolder(vg)
    }

    override fun createRootView() : View {
        return refreshLayout
    }

    /**
     * Adapts the swipe-refresh presenter to the loading interface: setCallback forwards each
     * pull-to-refresh to the callback, and finishLoading stops the refresh indicator.
     */
    override fun createLoadingPresenter(): LoadingPresenter? {
        val refreshPresenter = SwipeRefreshPresenter(refreshLayout)
        return object : LoadingPresenter {
            override fun setCallback(callback: LoadingCallback?) {
                refreshPresenter.addRefreshListener(object : RefreshListener {
                    // A null callback makes the pull a no-op.
                    override fun onRefresh() { callback?.onRefresh() }
                })
            }

            override fun finishLoading() = refreshPresenter.finishRefresh()
        }
    }
}
