/*
 * Shows a sheet's ringtone list in a tips-wrapped recycler view, using the sheet-specific row view
 * for ringtone feeds. At construction it adds a divider and a vertical linear layout. Exposure and
 * click logs carry the sheet's base bundle. A delete or remove-from-sheet event drops the row
 * whose feed id matches.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.home.controlviews.feeds.ringtoneFeedHash
import com.velbeno.ringtone.log.musicsheet.genLogBaseBundle
import com.velbeno.ringtone.log.ringtone.genLogBaseBundle
import com.velbeno.ringtone.log.ringtone.logListItemShow
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration

/** 歌单内音乐列表ViewHolder */
open class MusicSheetFeedsListViewHolder(
    private val tipsRecyclerViewContainer: AppTipsRecyclerViewContainer
) : PlayableFeedsListControlView(tipsRecyclerViewContainer, null) {

    /**
     * The cast runs on every read and throws if the bound view model is null or of another type.
     */
    val listViewModel: MusicSheetFeedsListControlViewModel
        get() = viewModel as MusicSheetFeedsListControlViewModel

    init {
        tipsRecyclerViewContainer.recyclerView.apply {
            addItemDecoration(DividerItemDecoration(tipsRecyclerViewContainer.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
            layoutManager = SafeLinearLayoutManager(tipsRecyclerViewContainer.context, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun createListItemView(vg: ViewGroup, i: Int): BaseControlView<*, *> {
        return when (i) {
            ringtoneFeedHash -> MusicSheetFeedItemViewHolder(vg)
            else -> super.createListItemView(vg, i)
        }
    }

    // 日志打点
    override fun logFeedExposure(itemVM: SimpleItemViewModel<PlayableItem<RingtoneFeed>>) {
        // No exposure is logged without a fragment. The fragment's arguments, or an empty bundle
        // when there are none, seed the sheet's log bundle.
        if (fragment != null) {
            val pageInfo = fragment?.arguments ?: Bundle()
            // The row's position comes from indexOfItem on the list model and is logged together
            // with the list's LLSID.
            itemVM.item!!.realItem.apply { logListItemShow(fragment!!, listViewModel.getLLSID(), listViewModel.indexOfItem(itemVM.item), listViewModel.musicSheet.genLogBaseBundle(pageInfo)) }
        }
    }

    // 日志打点
    override fun buildFeedLogBundle(itemVM: FeedItemControlViewModel): Bundle {
        // The ringtone's fields are layered on top of a fresh sheet bundle, so each click log
        // carries both.
        return itemVM.item.realItem.genLogBaseBundle(listViewModel.musicSheet.genLogBaseBundle(Bundle()))
    }

    // 删除音乐交互
    override fun handleRingtoneOpEvent(event: RingtoneOpEvent) {
        // Only these two operations change the list; every other operation is ignored.
        when (event.ringtoneOp) {
            RingtoneOp.DELETE_POST, RingtoneOp.REMOVE_FROM_MUSIC_SHEET -> {
                // The loop walks the list returned at its start. Each match assigns dataSource a
                // new list without that item, and minus drops only its first occurrence.
                for (o in listViewModel.getItems2()) {
                    if (o is PlayableItem<*>) {
                        val feed = o.realItem
                        if (feed is RingtoneFeed && feed.id == event.ringtoneFeed.id) {
                            listViewModel.dataSource.value = listViewModel.getItems2() - o
                        }
                    }
                }
            }
            else -> { }
        }
    }
}
