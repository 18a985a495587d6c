/*
 * Rank-board feed list built on PlayableFeedsListControlView, sharing one SwipeRefreshLayout for
 * both the list container and a SwipeRefreshPresenter. The constructor prepares the RecyclerView,
 * exposures are logged with each item's list index, and every bound feed item receives the two
 * rank-display flags.
 */
package com.velbeno.ringtone.home.board

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter
import com.velbeno.ringtone.log.ringtone.logListItemShow
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration

open class RankBoardFeedsPresenter(
        private val pageRootView: SwipeRefreshLayout,
        private val showNumRank: Boolean,
        private val topThreeRank: Boolean
) : PlayableFeedsListControlView(
        pageRootView.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView),
        SwipeRefreshPresenter(pageRootView)
) {

    init {
        pageRootView.findViewById<TipsRecyclerViewContainer>(R.id.ptr_refreshTargetView).recyclerView.let { rv ->
            if (rv.layoutManager == null) {
                rv.addItemDecoration(
                        DividerItemDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
                rv.layoutManager = SafeLinearLayoutManager(pageRootView.context, LinearLayoutManager.VERTICAL, false).also {
                    it.setAutoMeasureEnabled(false)
                }
            }

            // The animator is cleared in every case, so item changes redraw without animation.
            rv.itemAnimator = null
        }
    }

    override fun logFeedExposure(itemVM: SimpleItemViewModel<PlayableItem<RingtoneFeed>>) {
        // Any exception here, including the one from fragment1!! when no fragment is attached, is
        // caught and printed, so exposure logging never breaks binding.
        try {
            val fragment1 = fragment
            val model = viewModel
            if (model != null) {
                itemVM.item.realItem.logListItemShow(
                        fragment1!!,
                        model.getLLSID(),
                        model.indexOfItem(itemVM.item),
                        fragment1.arguments)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, i: Int) {
        super.onItemBound(itemCV, itemVM, i)
        (itemVM.itemViewModel as? FeedItemControlViewModel)?.also {
            it.showNumRank.setValue(showNumRank)
            it.topThreeRank.setValue(topThreeRank)
        }
    }
}
