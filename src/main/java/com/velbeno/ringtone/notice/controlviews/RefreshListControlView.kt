/*
 * Shows a refreshable list inside a pull-to-refresh scroll view that is inflated from a layout.
 * Subclasses only supply the row presenter. An inner RefreshableListControlView is built over the
 * scroll view's refresh target. It sets up the recycler view, forwards row creation to the
 * subclass and reports refresh events through a PullRefreshHelper that wraps the same scroll view.
 * On reload, the inner list is bound to this presenter's model.
 */
package com.velbeno.ringtone.notice.controlviews

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlView
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.kt.extensions.findView
import com.kwai.loadmore.RefreshController.RefreshTarget
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.refresh.PullRefreshHelper as PullToRefreshHelper
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.velbeno.utility.ViewUtils

abstract class RefreshListControlView<T>(
    private val parent: ViewGroup
) : ViewPresenter<RefreshableListControlViewModel<T>, View>() {

    final override fun createView(): View? {
        return ViewUtils.inflate(parent, R.layout.notice_child_refreshlist) as AppPullToRefreshScrollView
    }

    /**
     * The inner list uses the refresh target view of the scroll view that createView inflated.
     */
    private val adapter = object : RefreshableListControlView<T>(refreshView.getRefreshTargetView() as AppTipsRecyclerViewContainer) {

        init {
            // The list's recycler view is handed to the pull-to-refresh container
            val recyclerView = findView(R.id.tcc_contentView) as RecyclerView
            // Rows are laid out vertically and are not reversed.
            recyclerView.layoutManager = SafeLinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            refreshView.attachRecyclerView(recyclerView)
        }

        // The viewType is ignored, so every row comes from the subclass's single-argument
        // createItemView.
        override fun createItemView(parent: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<T>, out View> {
            return this@RefreshListControlView.createItemView(parent)
        }

        override fun createRefreshCallback(): RefreshTarget {
            return PullToRefreshHelper(refreshView)
        }
    }

    abstract fun createItemView(parent: ViewGroup): ViewPresenter<out ListItemViewModel<T>, out View>

    /**
     * This cast holds because createView returns an AppPullToRefreshScrollView.
     */
    val refreshView: AppPullToRefreshScrollView
        get() = view as AppPullToRefreshScrollView

    /**
     * The inner list is bound to this presenter's model and to both lifecycle owners.
     */
    final override fun reload() {
        adapter.bind(model, lifecycleOwner, viewLifecycleOwner)
    }
}
