/*
 * Keeps a pull-to-refresh feed page in step with ringtone events. When a downloaded file is
 * deleted, its feed is removed from the current list. When a download completes, the page list
 * reloads.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.app.component.music.PlayableItem
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.board.PullToRefreshFeedsControlViewModel
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class PageRootControlView(pageRootView: AppPullToRefreshScrollView) : PullToRefreshFeedsControlViewModel(pageRootView, false, false){

    override fun onEvent(ringtoneEvent: RingtoneEvent) {
        when (ringtoneEvent.op) {
            RingtoneOp.DOWNLOAD_FILE_DELETE -> {
                // The !! throws if items holds no value. The loop removes every entry whose feed
                // id matches, so duplicates are removed too.
                val list = feedsViewModel()?.items?.value!! as MutableList<PlayableItem<RingtoneFeed>>
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().realItem.id == ringtoneEvent.feed.id) {
                        iterator.remove()
                    }
                }
                (feedsViewModel()?.items)?.value = list
            }
            RingtoneOp.DOWNLOAD_COMPLETE -> {
                feedsViewModel()?.pageList()?.refresh()
            }
        }
    }
}
