/*
 * Builds a pull-to-refresh conversation list: createView inflates the layout, takes the tips
 * container from it and attaches that container's RecyclerView to the scroll view. The refresh
 * callback and the tips container both come from that inflated view, so they need createView to
 * have run first.
 */
package com.velbeno.ringtone.im.controlviews

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.app.ringtone.controlviews.common.TipsPageListControlView
import com.kwai.imsdk.ConversationItem
import com.kwai.loadmore.RefreshController
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.refresh.PullRefreshHelper
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.velbeno.utility.ViewUtils

class NoticeRefreshListController(private val parent: ViewGroup) : TipsPageListControlView<ConversationItem>() {
    lateinit var pullToRefreshScrollView: AppPullToRefreshScrollView

    override fun createView(): View {
        // This also sets the lateinit field read by createRefreshCallback and createTipsContainer;
        // calling either one earlier throws.
        pullToRefreshScrollView = ViewUtils.inflate(parent, R.layout.notice_child_refreshlist) as AppPullToRefreshScrollView
        // This must come before any use of recyclerView, because its getter dereferences
        // tipsContainer with !!.
        tipsContainer = pullToRefreshScrollView.findViewById(R.id.ptr_refreshTargetView)
        recyclerView.layoutManager = SafeLinearLayoutManager(parent.context, LinearLayoutManager.VERTICAL, false)
        pullToRefreshScrollView.attachRecyclerView(recyclerView)
        return pullToRefreshScrollView
    }

    override fun createRefreshCallback(): RefreshController.RefreshTarget {
        return PullRefreshHelper(pullToRefreshScrollView)
    }

    override fun createTipsContainer(): AppTipsRecyclerViewContainer {
        return pullToRefreshScrollView.findViewById(R.id.ptr_refreshTargetView)
    }

    /**
     * Read again on each access, so it follows whatever tipsContainer currently holds.
     */
    override val recyclerView: RecyclerView get() {
        return tipsContainer!!.recyclerView
    }

    /**
     * Every viewType gets the same holder class.
     */
    override fun createItemView(vg: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<ConversationItem>, out View> {
        return NoticeConversationViewHolder(vg)
    }
}
