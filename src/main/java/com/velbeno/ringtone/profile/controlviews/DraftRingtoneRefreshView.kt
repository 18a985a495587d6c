/*
 * Reuses the rank-board feeds presenter for the draft page and reacts to ringtone operation
 * events: a finished download reloads the view model, a deleted download file removes the rows
 * whose ringtone feed id matches the event, and other operations are ignored.
 */
package com.velbeno.ringtone.profile.controlviews

import android.support.v4.widget.SwipeRefreshLayout
import com.kwai.app.component.music.PlayableItem
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.board.RankBoardFeedsPresenter

open class DraftRingtoneRefreshView(pageRootView: SwipeRefreshLayout) : RankBoardFeedsPresenter(pageRootView, false, false){
    override fun handleRingtoneOpEvent(event: RingtoneOpEvent) {
        when (event.ringtoneOp) {
            RingtoneOp.DOWNLOAD_COMPLETE -> viewModel
                ?.reload()
            RingtoneOp.DOWNLOAD_FILE_DELETE -> {
                // Works on a copy of the list, removing rows through the iterator and assigning
                // the copy back after each match.
                val items: MutableList<Any> = ArrayList(viewModel?.dataSource!!.value)
                val itemI: MutableIterator<Any?> = items.iterator()
                while (itemI.hasNext()) {
                    val item = itemI.next()
                    if (item is PlayableItem<*>) {
                        if (item.realItem is RingtoneFeed) {
                            val ringtoneFeed = item.realItem as RingtoneFeed
                            if (ringtoneFeed.id == event.ringtoneFeed.id) {
                                itemI.remove()
                                viewModel?.dataSource?.value = items
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
