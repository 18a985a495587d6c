package com.velbeno.ringtone.search.controlviews

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.FeedsListControlView
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration
import com.velbeno.ringtone.refresh.PullRefreshHelper
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

open class SearchResultListControlView(private val pageRootView: AppPullToRefreshScrollView)
    : FeedsListControlView(pageRootView.findViewById(R.id.ptr_refreshTargetView),
        PullRefreshHelper(pageRootView)) {

    init {
        // This is the same view passed to the base constructor. pageRootView must contain an
        // AppTipsRecyclerViewContainer under this id.
        val recyclerView: AppTipsRecyclerViewContainer = pageRootView.findViewById(R.id.ptr_refreshTargetView)
        val rv = recyclerView.recyclerView
        rv.layoutManager = SafeLinearLayoutManager(pageRootView.context, LinearLayout.VERTICAL, false)
        rv.addItemDecoration(ListSpacingDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        // The pull-to-refresh scroll view is linked to the inner RecyclerView it scrolls with.
        pageRootView.attachRecyclerView(rv)
        AppTipsRecyclerViewContainer.EmptyViewBuilder(recyclerView.context, recyclerView)
                .setTitle(R.string.no_search_result)
                .apply()

    }

    final override fun createFeedItemViewModel(group: ViewGroup, type: Int): FeedItemControlViewModel {
        val vm = super.createFeedItemViewModel(group, type)
        // Like counts are hidden here at creation, and again after every bind below, so the base
        // binding cannot show them.
        vm.likeCountVisible.setValue(false)
        return vm
    }

    final override fun createItemViewModel(group: ViewGroup, type: Int): ListItemViewModel<PlayableItem<RingtoneFeed>> {
        // Item view models are always built through the method above, so the like-count rule
        // applies to every item. Both methods are final.
        return createFeedItemViewModel(group, type)
    }

    @SuppressLint("ClickableViewAccessibility")
    final override fun reload() {
        super.reload()
        // listModel must exist once super.reload returns. Touch is off while loading, and a null
        // loading value throws.
        feedsViewModel!!.loadingState.observe(lifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(showLoading: Boolean?) {
                pageRootView.setTouchEnabled(!showLoading!!)
            }
        })
    }

    override fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>,
                          itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        super.bindItem(itemCV, itemVM)
        (itemVM as FeedItemControlViewModel).likeCountVisible.setValue(false)
    }

}
