/*
 * Sets up the pull-to-refresh board list and forces like visibility on its feed items. The
 * constructor finds the tips container inside the page root and hands it, with a
 * PullRefreshPresenter over that root, to PlayableFeedsListControlView. It then configures the
 * inner RecyclerView and stores the two flags. On each later bind, the inherited binding runs
 * first, and then firstFlag is copied into likeCountVisible and secondFlag into likeNormalVisible,
 * so these values are set after the base binding.
 */
package com.velbeno.ringtone.home.board

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.refresh.PullRefreshPresenter
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

open class BoardFeedsListControlViewModel : PlayableFeedsListControlView {

    /**
     * Copied into likeCountVisible of each bound feed item; the DJ and hot boards pass true, the
     * latest board passes false.
     */
    private var firstFlag = false
    private var secondFlag = false
    constructor(pageRootView: AppPullToRefreshScrollView, flag1: Boolean, flag2: Boolean) : super(
        pageRootView.findViewById<View>(
            R.id.tipsRecyclerViewContainer) as AppTipsRecyclerViewContainer,
        PullRefreshPresenter(pageRootView)) {

        val recyclerView = (pageRootView.findViewById<View>(
            R.id.tipsRecyclerViewContainer) as TipsRecyclerViewContainer).getRecyclerView()
        // A fixed size lets RecyclerView skip measuring itself again when only the adapter
        // contents change.
        recyclerView.setHasFixedSize(true)
        pageRootView.attachRecyclerView(recyclerView)
        recyclerView.addItemDecoration(DividerItemDecoration(
            pageRootView.getResources().getDimensionPixelSize(R.dimen.common_divider_height)))
        recyclerView.setLayoutManager(
            LinearLayoutManager(pageRootView.getContext(), RecyclerView.VERTICAL, false))
        this.firstFlag = flag1
        this.secondFlag = flag2
    }

    /**
     * firstFlag and secondFlag go on every feed item of this list each time it is bound.
     */
    override fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, i: Int) {
        // The base binding runs first; items whose view model is not a FeedItemControlViewModel
        // are left untouched by the flag copy below.
        super.onItemBound(itemCV, itemVM, i)
        (itemVM.itemViewModel as? FeedItemControlViewModel)?.also { feedViewModel ->
            feedViewModel.likeCountVisible.setValue(firstFlag)
            feedViewModel.likeNormalVisible.setValue(secondFlag)
        }
    }
}
