/*
 * List control view for board feeds inside a pull-to-refresh scroll view: the constructor passes
 * the refresh target container and a PullRefreshHelper to FeedsListControlView, and init attaches
 * the container's RecyclerView to the scroll view with item spacing and a vertical linear layout.
 * Each feed item view model takes its like-count visibility from cardStyle and its normal-like
 * visibility from rankMode, both when created and again when bound.
 */
package com.velbeno.ringtone.home.board

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.FeedsListControlView
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration
import com.velbeno.ringtone.refresh.PullRefreshHelper
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

open class PullToRefreshFeedsControlViewModel(private val pullRefreshView: AppPullToRefreshScrollView,
                                              private val cardStyle: Boolean,
                                              private val rankMode: Boolean)
    : FeedsListControlView(pullRefreshView.findViewById(R.id.ptr_refreshTargetView),
        PullRefreshHelper(pullRefreshView))
    
{

    init {
        // Looks up the same container given to the super constructor to reach its RecyclerView.
        val container = pullRefreshView.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView)
        val recyclerView = container.recyclerView
        pullRefreshView.attachRecyclerView(recyclerView)
        recyclerView.addItemDecoration(ListSpacingDecoration(pullRefreshView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        recyclerView.layoutManager = LinearLayoutManager(pullRefreshView.context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Routes the generic item factory to the feed factory so every item is a
     * FeedItemControlViewModel, which the cast in bindItem relies on.
     */
    override fun createItemViewModel(group: ViewGroup, viewType: Int): ListItemViewModel<PlayableItem<RingtoneFeed>> {
        return createFeedItemViewModel(group, viewType)
    }

    override fun createFeedItemViewModel(vg: ViewGroup, viewType: Int): FeedItemControlViewModel {
        return super.createFeedItemViewModel(vg, viewType).apply {
            likeCountVisible.value = cardStyle
            likeNormalVisible.value = rankMode
        }
    }

    override fun bindItem(itemPresenter: ViewPresenter<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>,
                          itemViewModel: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        // The flags are set after super.bindItem, so recycled items end with this list's values
        // whatever the base bind sets.
        super.bindItem(itemPresenter, itemViewModel)

        (itemViewModel as FeedItemControlViewModel).apply {
            likeCountVisible.value = cardStyle
            likeNormalVisible.value = rankMode
        }
    }

}
