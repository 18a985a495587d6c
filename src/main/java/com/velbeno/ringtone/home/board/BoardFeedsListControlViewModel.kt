package com.velbeno.ringtone.home.board

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.refresh.PullRefreshPresenter
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class BoardFeedsListControlViewModel : PlayableFeedsListControlView {

    /**
     * firstFlag sets likeCountVisible and secondFlag sets likeNormalVisible on every item of this
     * list.
     */
    private var firstFlag = false
    private var secondFlag = false
    constructor(pageRootView: AppPullToRefreshScrollView, flag1: Boolean, flag2: Boolean) : super(
        pageRootView.findViewById<View>(
            R.id.tipsRecyclerViewContainer) as AppTipsRecyclerViewContainer,
        PullRefreshPresenter(pageRootView)) {

        // This is the same container passed to super. It is cast to g only to reach its
        // RecyclerView.
        val recyclerView = (pageRootView.findViewById<View>(
            R.id.tipsRecyclerViewContainer) as TipsRecyclerViewContainer).getRecyclerView()
        recyclerView.setHasFixedSize(true)
        pageRootView.attachRecyclerView(recyclerView)
        recyclerView.addItemDecoration(DividerItemDecoration(
            pageRootView.getResources().getDimensionPixelSize(R.dimen.common_divider_height)))
        recyclerView.setLayoutManager(
            LinearLayoutManager(pageRootView.getContext(), RecyclerView.VERTICAL, false))
        this.firstFlag = flag1
        this.secondFlag = flag2
    }

    override fun createItemViewModel(
        group: ViewGroup,
        viewType: Int
    ): ListItemViewModel<*>? {
        return createFeedItemViewModel(group, viewType)
    }

    override fun createFeedItemViewModel(vg: ViewGroup,
                                         viewType: Int): FeedItemControlViewModel {
        var viewModel = super.createFeedItemViewModel(vg, viewType)
        // The flags are applied at creation and again in bindItem, so every item view model
        // carries this list's settings.
        viewModel.likeCountVisible.setValue(firstFlag)
        viewModel.likeNormalVisible.setValue(secondFlag)
        return viewModel
    }

    override fun bindItem(itemCV: AbstractViewBinder<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>,
                          itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        // The flags are written after super.bindItem, so whatever the base bind sets on these two
        // values is replaced by this list's flags.
        super.bindItem(itemCV, itemVM)
        // This cast holds because createItemViewModel only returns FeedItemControlViewModel. Any
        // other item type would throw ClassCastException.
        val feedViewModel = itemVM as FeedItemControlViewModel
        feedViewModel.likeCountVisible.setValue(firstFlag)
        feedViewModel.likeNormalVisible.setValue(secondFlag)
    }
}
