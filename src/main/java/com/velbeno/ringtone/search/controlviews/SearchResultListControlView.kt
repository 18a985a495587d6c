/*
 * Shows search results as a playable feeds list inside a pull-to-refresh scroll view. The base
 * PlayableFeedsListControlView gets the page's refresh target container and a
 * PullToRefreshPresenter on the same page. The init block then sets up the inner RecyclerView's
 * layout, spacing, attachment to the scroll view and empty view. Binding adds a loading observer
 * that switches touch on the page on and off, and each bound feed item has its like count hidden.
 */
package com.velbeno.ringtone.search.controlviews

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.widget.LinearLayout
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.pulltorefresh.PullToRefreshPresenter
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

open class SearchResultListControlView(private val pageRootView: AppPullToRefreshScrollView)
    : PlayableFeedsListControlView(pageRootView.findViewById(R.id.ptr_refreshTargetView),
        PullToRefreshPresenter(pageRootView)) {

    init {
        // This is the same container that was passed to the base constructor. Its inner
        // RecyclerView gets a vertical SafeLinearLayoutManager and gaps of the common divider
        // height.
        val recyclerView: AppTipsRecyclerViewContainer = pageRootView.findViewById(R.id.ptr_refreshTargetView)
        val rv = recyclerView.recyclerView
        rv.layoutManager = SafeLinearLayoutManager(pageRootView.context, LinearLayout.VERTICAL, false)
        rv.addItemDecoration(ListSpacingDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        // Hands the list to the scroll view that holds it.
        pageRootView.attachRecyclerView(rv)
        AppTipsRecyclerViewContainer.EmptyViewBuilder(recyclerView.context, recyclerView)
                .setTitle(R.string.no_search_result)
                .apply()

    }

    @SuppressLint("ClickableViewAccessibility")
    final override fun onBindViewModel(vm: PlayableFeedsListControlViewModel) {
        super.onBindViewModel(vm)
        // Touch is off while loading, and a null loading value throws.
        vm.loadingState.observe(lifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(showLoading: Boolean?) {
                pageRootView.setTouchEnabled(!showLoading!!)
            }
        })
    }

    override fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, position: Int) {
        // Items whose view model isn't a FeedItemControlViewModel are left as they are. For feed
        // items, the like count is hidden after the base binding, so false is the value that
        // stays.
        super.onItemBound(itemCV, itemVM, position)
        (itemVM.itemViewModel as? FeedItemControlViewModel)?.likeCountVisible?.setValue(false)
    }

}
