/*
 * Shows a music sheet's ringtone feeds in a vertical list inside the tips container. Each row gets
 * a view model and view of the music-sheet type, tied to the sheet held by feedsViewModel.
 * Statistics bundles for item reports and per-item logs start from that sheet. A delete-post or
 * remove-from-sheet event drops matching feeds from the items list and reassigns it.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.FragmentOwner
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.FeedsListControlView
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration
import com.velbeno.ringtone.ringtone.fillBundle
import com.velbeno.ringtone.ringtone.reportItemShow
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp

open class MusicSheetFeedsListControl(private val tipsContainer: AppTipsRecyclerViewContainer) : FeedsListControlView(tipsContainer, null) {
    final override fun getModel(): BaseViewModel = feedsViewModel

    /**
     * Casts the superclass's model, so any model of another type throws ClassCastException on
     * every access.
     */
    final override val feedsViewModel: MusicSheetFeedsListControlViewModel
        get() = super.feedsViewModel as MusicSheetFeedsListControlViewModel

    init {
        tipsContainer.recyclerView.apply {
            addItemDecoration(ListSpacingDecoration(tipsContainer.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
            layoutManager = SafeLinearLayoutManager(tipsContainer.context, LinearLayoutManager.VERTICAL, false)
        }
    }

    final override fun createItemViewModel(group: ViewGroup, viewType: Int): ListItemViewModel<PlayableItem<RingtoneFeed>> = createFeedItemViewModel(group, viewType)

    final override fun createItemView(vg: ViewGroup, viewType: Int): ViewPresenter<out FeedItemControlViewModel, out View> = MusicSheetFeedItemControlView(vg)

    final override fun createFeedItemViewModel(vg: ViewGroup, viewType: Int): FeedItemControlViewModel = MusicSheetFeedItemControlViewModel(feedsViewModel.musicSheet)

    final override fun startRingtoneFromItem(itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        // A Fragment owner is used directly; otherwise the owner must be a FragmentOwner, or the
        // cast throws.
        val fragment = (lifecycleOwner as? Fragment) ?: (lifecycleOwner as FragmentOwner).fragment
        // The fragment's arguments, when present, are the base for the sheet statistics; without
        // them an empty Bundle is used.
        val logBundle = fragment.arguments ?: Bundle()

        val feed = itemVM.item.value!!.realItem

        // Reports the feed with the list's llsid and the row position; an unset item or position
        // makes the !! throw.
        reportItemShow(feed, feedsViewModel.llsid, itemVM.position.value!!, MusicSheetStatistics.fillBundle(feedsViewModel.musicSheet, logBundle))
    }

    final override fun buildLogBundle(itemVM: FeedItemControlViewModel): Bundle {
        val logBundle = MusicSheetStatistics.fillBundle(feedsViewModel.musicSheet, Bundle())
        // If the item value is unset, the safe-call chain yields null and the trailing !! throws
        // NullPointerException.
        return itemVM.item.value?.realItem?.fillBundle(logBundle)!!
    }


    override fun onEvent(event: RingtoneEvent) {
        when (event.op) {
            RingtoneOp.DELETE_POST, RingtoneOp.REMOVE_FROM_MUSIC_SHEET -> {
                // Removing through the iterator drops every feed whose id equals the event's, not
                // only the first.
                with(feedsViewModel.items.value!!) {
                    val iter = iterator()
                    while (iter.hasNext()) {
                        if (iter.next().realItem.id == event.feed.id) {
                            iter.remove()
                        }
                    }
                }
                // Reassigns the mutated list to itself so its setter runs again and observers can
                // pick up the removal.
                feedsViewModel.items.value = feedsViewModel.items.value
            }
            else -> {
            }
        }
    }
}
