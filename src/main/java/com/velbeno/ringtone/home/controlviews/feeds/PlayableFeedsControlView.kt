/*
 * Connects a pull-to-refresh scroll view to the feeds list inside it. The same tips recycler
 * container is passed to the base list control view. In init it gets a vertical layout and a
 * divider if it has none, and is then attached to the scroll view. Once a view model is bound, its
 * loading state switches the scroll view's touch handling on and off. Each played item is reported
 * to the page log, and each bound item has its rank number turned off.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.log.biz.getPageName as getLogPageName
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.pulltorefresh.PullToRefreshPresenter
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.ringtone.RingtoneFeedActions
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class PlayableFeedsControlView(private val pageRootView: AppPullToRefreshScrollView)
    : BaseFeedsListControlView(
        pageRootView.findViewById<AppTipsRecyclerViewContainer>(R.id.tipsRecyclerViewContainer),
        PullToRefreshPresenter(pageRootView)) {

    init {
        val tipsRecyclerViewContainer: TipsRecyclerViewContainer = pageRootView
            .findViewById(R.id.tipsRecyclerViewContainer)
        val refreshRecyclerView = tipsRecyclerViewContainer.recyclerView
        // The layout manager and divider are added only when no layout manager is set yet, so a
        // recycler view that is already configured keeps its own setup and never gets a second
        // divider.
        if (refreshRecyclerView.layoutManager == null) {
            val lm = SafeLinearLayoutManager(pageRootView.context, LinearLayoutManager.VERTICAL, false)
            refreshRecyclerView.addItemDecoration(DividerItemDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
            refreshRecyclerView.layoutManager = lm
        }
        pageRootView.attachRecyclerView(refreshRecyclerView)
    }

    override fun bindFeedsModel(vm: PlayableFeedsListControlViewModel) {
        super.bindFeedsModel(vm)
        // Pull-to-refresh touch is disabled while loading
        vm.loadingState.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // Touch comes back as soon as loadingState turns false.
                pageRootView.setTouchEnabled(!t!!)
            }
        })
    }

    override fun playItem(itemVM: SimpleItemViewModel<PlayableItem<RingtoneFeed>>) {
        super.playItem(itemVM)
        // super.playItem has already run by this point, so anything thrown while the show log is
        // built is caught and printed without affecting what the superclass did.
        try {
            val f: Fragment? = hostFragment
            val vm: PlayableFeedsListControlViewModel? = viewModel

            if (vm == null) {
                return
            }
            val ringtoneFeed: RingtoneFeed? = itemVM.item?.realItem
            if (ringtoneFeed == null) {
                return
            }
            // The log records the item's index in the bound view model's list, the view model's
            // llsid, and the host fragment's page name and arguments.
            RingtoneFeedActions.logItemShowOnPage(ringtoneFeed, f!!.getLogPageName(),
                    vm.llsid, vm.indexOf(itemVM.item), f.arguments)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun bindItemView(itemCV: FeedItemControlView, itemVM: FeedItemControlViewModel, i: Int) {
        super.bindItemView(itemCV, itemVM, i)
        // Applies to every item bound through this view, after the base binding has run.
        itemVM.showNumRank.value = false
    }

}
