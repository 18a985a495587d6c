/*
 * Paged list of notice conversations inside a pull-to-refresh layout. Building the root view
 * inflates the refresh layout, stores it in refreshLayout, registers its tips container and gives
 * the recycler a vertical layout manager. The loading presenter and the recyclerView property both
 * read that stored state, so they work only after createRootView has run. Each row gets a
 * NoticeConversationViewHolder.
 */
package com.velbeno.ringtone.im.controlviews

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.base.loading.LoadingPresenter
import com.kwai.imsdk.ConversationInfo
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.notice.controlviews.ConversationLCVM
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter
import com.velbeno.utility.ScreenUtils

class NoticeListController(private val parent: ViewGroup) : PageListControlView<ConversationInfo, SimpleItemViewModel<ConversationInfo>, NoticeConversationViewHolder, ConversationLCVM>() {
    lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * This is the only path that sets the lateinit refreshLayout, so it must run before
     * createLoadingPresenter or findTipsContainer.
     */
    override fun createRootView(): View = updateEmptyView()

    override fun createControlView(viewGroup: ViewGroup, viewType: Int): NoticeConversationViewHolder = createItemViewHolder(viewGroup, viewType)

    override fun createTipsContainer(): TipsRecyclerViewContainer? = findTipsContainer()

    /**
     * Loading state is shown through the swipe refresh layout's spinner.
     */
    override fun createLoadingPresenter(): LoadingPresenter? = SwipeRefreshPresenter(refreshLayout)

    /**
     * The view type is ignored, so every row uses the same holder class.
     */
    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): NoticeConversationViewHolder {
        return NoticeConversationViewHolder(viewGroup)
    }


    fun findTipsContainer(): AppTipsRecyclerViewContainer? {
        return refreshLayout.findViewById(R.id.ptr_refreshTargetView)
    }

    /**
     * Reads from the tips container set in updateEmptyView, and it must not be read before that.
     */
    override val recyclerView: RecyclerView
        get() = getTipsContainer()!!.recyclerView

    /**
     * The tips container has to be set before the layout manager is assigned, because recyclerView
     * resolves through it.
     */
    fun updateEmptyView(): SwipeRefreshLayout {
        refreshLayout = ScreenUtils.inflate(parent, R.layout.notice_child_refreshlist) as SwipeRefreshLayout
        setTipsContainer(refreshLayout.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView))
        recyclerView.layoutManager = SafeLinearLayoutManager(parent.context, RecyclerView.VERTICAL, false)
        return refreshLayout
    }
}
