/*
 * Drives a pull-to-refresh feed list on a board page: the constructor finds the recycler container
 * in the page's scroll view, configures it and passes it with a PullToRefreshAdapter to
 * PlayableFeedsController. Item view models come from createFeedItemViewModel, which applies the
 * two constructor flags, and onItemClick reapplies them after the superclass handles the click.
 * Playback is reported to RingtonePlaybackActions with the host page name and the list model's
 * source name.
 */
package com.velbeno.ringtone.home.board

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BasePresenter
import com.velbeno.gifshow.fragment.log.IPage
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsController
import com.velbeno.ringtone.refresh.PullToRefreshAdapter
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.ringtone.RingtonePlaybackActions
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

open class BoardFeedsListControl(private val pageRootView: AppPullToRefreshScrollView, private val showAuthor: Boolean, private val showDuration: Boolean) : PlayableFeedsController(pageRootView.findViewById<View>(R.id.ptr_refreshTargetView) as AppTipsRecyclerViewContainer, PullToRefreshAdapter(pageRootView)) {
    init {
        val recyclerView = pageRootView.findViewById<View>(R.id.ptr_refreshTargetView) as AppTipsRecyclerViewContainer
        // A null layout manager marks a container that has not been set up, so the divider
        // decoration is not added twice if this constructor runs again on the same view.
        if (recyclerView.recyclerView.layoutManager == null) {
            recyclerView.recyclerView.addItemDecoration(DividerItemDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
            recyclerView.recyclerView.layoutManager = LinearLayoutManager(pageRootView.context,
                LinearLayoutManager.VERTICAL, false)
        }
        pageRootView.attachRecyclerView(recyclerView.recyclerView)
    }

    override fun createItemViewModel(group: ViewGroup, i: Int): ListItemViewModel<PlayableItem<RingtoneFeed>> {
        return createFeedItemViewModel(group, i)
    }

    override fun logPlayEvent(itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        // Each link from the list model to the RingtoneFeed is null-checked, and any exception,
        // such as from the IPage cast or a null position, is printed instead of propagating out of
        // this method.
        try {
            val fragment = hostFragment()
            val model = listViewModel
            if (model != null) {
                val a = itemVM.item
                if (a != null) {
                    val item = a.value
                    if (item != null) {
                        val feed = item.realItem
                        if (feed != null) {
                            RingtonePlaybackActions.playFeed(feed, (fragment as IPage).pageName, model.sourceName(), itemVM.position.value!!, fragment.arguments)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun createFeedItemViewModel(vg: ViewGroup, i: Int): FeedItemControlViewModel {
        val model = super.createFeedItemViewModel(vg, i)
        // showAuthor sets likeCountVisible and showDuration sets likeNormalVisible.
        model.likeCountVisible.value = showAuthor
        model.likeNormalVisible.value = showDuration
        return model
    }

    override fun onItemClick(itemCV: BasePresenter<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>, itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        // Reapplying the flags after super.onItemClick leaves the constructor values on the item;
        // the cast expects items built by createFeedItemViewModel.
        super.onItemClick(itemCV, itemVM)
        val itemController = itemVM as FeedItemControlViewModel
        itemController.likeCountVisible.value = showAuthor
        itemController.likeNormalVisible.value = showDuration
    }
}
