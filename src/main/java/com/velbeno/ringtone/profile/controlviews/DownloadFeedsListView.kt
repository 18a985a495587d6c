/*
 * Shows the downloaded ringtones and keeps the list in step with download events. The inner list
 * view deletes entries whose feed id matches a deleted download and writes the list back to its
 * view model. The outer view reloads through its pager when a download completes. onBindComplete
 * registers the outer view on the event bus and sets up the layout before calling the superclass.
 */
package com.velbeno.ringtone.profile.controlviews

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlView
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SimpleListControlView
import com.kwai.kt.extensions.registerEventBus
import com.kwai.loadmore.Loadable
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.refresh.ScrollRefreshPresenter
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.kwai.app.controlviews.SafeLinearLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 下载过的铃声  */
class DownloadFeedsListView(
     parent: ViewGroup, private val pullToZoomRefreshable: ScrollRefreshPresenter) :
    SimpleListControlView<RefreshableListControlViewModel<PlayableItem<RingtoneFeed>>>(parent) {
  override fun createListControlView(): RefreshableListControlView<PlayableItem<RingtoneFeed>>? {
    // Casts the root view to the tips container and the refresh presenter to Loadable; either cast
    // throws if the object has another type.
    return object : PlayableFeedsListControlView(this.rootView as AppTipsRecyclerViewContainer, this.pullToZoomRefreshable as Loadable) {
      override fun onEvent(event: RingtoneEvent) {
        when (event.op) {
          RingtoneOp.DOWNLOAD_FILE_DELETE -> {
            // Assumes the items LiveData already holds a list, since the !! throws on null.
            val items = viewModel.items.value!!
            val it = items.iterator()
            // Removing through the iterator drops every entry with a matching id, duplicates
            // included, without a concurrent modification error.
            while (it.hasNext()) {
              val next = it.next() as PlayableItem<RingtoneFeed>
              if (next.realItem.id == event.feed.id) {
                it.remove()
              }
            }
            // Writing the same list back notifies observers after the in-place removal.
            viewModel.items.value = items
          }
        }
      }
    }
  }

  override fun onBindComplete() {
    registerEventBus(this)
    val linearLayoutManager = SafeLinearLayoutManager(this.rootView.context, LinearLayoutManager.VERTICAL, false)
    this.rootView.recyclerView.addItemDecoration(DividerItemDecoration(this.rootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
    this.rootView.recyclerView.layoutManager = linearLayoutManager
    // The superclass runs last, once the layout manager and divider are set.
    super.onBindComplete()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RingtoneEvent) {
    // Nothing reloads if there is no current view model or pager.
    if (event.op == RingtoneOp.DOWNLOAD_COMPLETE) {
      val listControlViewModel = currentViewModel()
      if (listControlViewModel != null) {
        val pager = listControlViewModel.pager
        if (pager != null) {
          pager.refresh()
        }
      }
    }
  }
}
