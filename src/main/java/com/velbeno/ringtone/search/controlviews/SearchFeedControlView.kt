/*
 * Sets up the search results feed: a vertical list inside the refresh target container of a
 * SwipeRefreshLayout, with dividers and an empty view titled with the no-result string. That
 * container and a SwipeRefreshPresenter over the same layout are handed to
 * PlayableFeedsListControlView. Each feed item has its rank number turned off as it is bound.
 */
package com.velbeno.ringtone.search.controlviews

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter

open class SearchFeedControlView(pageRootView: SwipeRefreshLayout) : PlayableFeedsListControlView(pageRootView.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView), SwipeRefreshPresenter(pageRootView)) {

  private var refreshLayout: SwipeRefreshLayout = pageRootView

  init {
    // This finds the same ptr_refreshTargetView container that was passed to the superclass, in
    // order to configure its inner RecyclerView.
    val container = refreshLayout.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView)
    val recyclerView = container.recyclerView

    recyclerView.layoutManager = SafeLinearLayoutManager(refreshLayout.context, LinearLayoutManager.VERTICAL, false)
    recyclerView.addItemDecoration(DividerItemDecoration(refreshLayout.resources.getDimensionPixelSize(R.dimen.common_divider_height)))

    AppTipsRecyclerViewContainer.EmptyViewBuilder(container.context, container)
        .setTitle(R.string.no_search_result).apply()
  }

  override fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, position: Int) {
    super.onItemBound(itemCV, itemVM, position)

    // Only FeedItemControlViewModel items get showNumRank set to false; other mixed item types are
    // left untouched, and the smart cast gives o access to showNumRank.
    if (itemVM.itemViewModel is FeedItemControlViewModel) {
      val o = itemVM.itemViewModel
      o.showNumRank.value = false
    }
  }

}
