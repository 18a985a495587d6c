/*
 * Keeps a download list page in step with ringtone operation events, on top of the board feed list
 * view model built with both flags false. A deleted download file is removed from the shown list
 * by copying the current feed list, dropping every entry whose ringtone feed id matches the
 * event's, and writing the copy back. A finished download reloads the whole list, and other
 * operations are ignored.
 */
package com.velbeno.ringtone.profile.controlviews

import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.ringtone.home.board.BoardFeedsListControlViewModel as PageBoardViewModel
import com.kwai.app.component.music.PlayableItem
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class DownloadEventViewModel(pageRootView: AppPullToRefreshScrollView)
    : PageBoardViewModel(pageRootView, false, false) {

    override fun handleRingtoneOpEvent(event: RingtoneOpEvent) {
        when (event.ringtoneOp) {
            RingtoneOp.DOWNLOAD_FILE_DELETE -> {
                val feedsModel = viewModel
                // Works on a copy of the current value; if the view model or its value is null,
                // this throws a NullPointerException.
                val list = ArrayList(feedsModel?.let { it.dataSource?.value } ?: throw NullPointerException())
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // Every item must wrap a RingtoneFeed, or this cast throws.
                    val feed = (item as PlayableItem<*>).realItem as RingtoneFeed
                    if (feed.id == event.ringtoneFeed.id) {
                        // Removal happens through the iterator, so every matching entry goes,
                        // duplicates included.
                        iterator.remove()
                    }
                }
                feedsModel?.let { it.dataSource }?.value = list
            }
            RingtoneOp.DOWNLOAD_COMPLETE -> {
                val feedsModel = viewModel
                // A completed download triggers a full reload rather than inserting the one new
                // feed.
                feedsModel?.reload()
            }
            else -> {}
        }
    }
}
