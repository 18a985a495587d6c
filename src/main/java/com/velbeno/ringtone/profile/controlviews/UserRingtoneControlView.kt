/*
 * Shows the same vertical ringtone feed list as the plain feed control view, but its list control
 * also drops entries when a downloaded ringtone file is deleted. The anonymous
 * FeedsListControlView subclass overrides onEvent. On DOWNLOAD_FILE_DELETE it removes from the
 * view model's current list every item whose feed id matches the event's feed. It then assigns
 * that list back to items. onBindView configures the layout manager and divider before the
 * superclass binding.
 */
package com.velbeno.ringtone.profile.controlviews

import android.support.v7.widget.OrientationHelper
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SimpleListControlView
import com.kwai.app.ringtone.controlviews.common.TipsListControlView
import com.kwai.refresh.view.Refreshable
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedsListControlView
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration as ListDividerDecoration
import com.velbeno.ringtone.refresh.DragRefreshPresenter
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.kwai.app.controlviews.SafeLinearLayoutManager

class UserRingtoneControlView constructor(
    parent: ViewGroup,
    pullToZoomRefreshable: DragRefreshPresenter
) : SimpleListControlView<RefreshableListControlViewModel<PlayableItem<RingtoneFeed>>>(parent) {
    private val refreshable = pullToZoomRefreshable

    override fun createListControlView(): TipsListControlView<PlayableItem<RingtoneFeed>> {
        return object : FeedsListControlView(view as AppTipsRecyclerViewContainer, refreshable as Refreshable) {

            override fun onEvent(event: RingtoneEvent) {
                // Only DOWNLOAD_FILE_DELETE is handled; any other op leaves the list untouched.
                when (event.op) {
                    RingtoneOp.DOWNLOAD_FILE_DELETE -> {
                        // The !! throws NullPointerException if items has no value yet, for
                        // example before the first load.
                        val items = viewModel.items.value!!
                        // An explicit iterator lets items be removed during the walk without a
                        // concurrent modification error.
                        val iterator = items.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            // Every match is removed, not just the first. With ids [a, b, a] and
                            // an event for a, only [b] remains. Each realItem must be a
                            // RingtoneFeed or the cast throws.
                            if ((next.realItem as RingtoneFeed).id == event.feed.id) {
                                iterator.remove()
                            }
                        }
                        // The list was changed in place, so assigning it back is what pushes the
                        // shortened list through items.
                        viewModel.items.value = items
                    }
                }
            }
        }
    }

    /**
     * The setup here matches the plain feed control view: a vertical SafeLinearLayoutManager plus
     * a divider sized from common_divider_height.
     */
    override fun onBindView() {
        val linearLayoutManager =
            SafeLinearLayoutManager(
                (view as AppTipsRecyclerViewContainer).context,
                OrientationHelper.VERTICAL,
                false
            )
        (view as AppTipsRecyclerViewContainer).recyclerView.addItemDecoration(
            ListDividerDecoration(
                (view as AppTipsRecyclerViewContainer).resources.getDimensionPixelSize(
                    R.dimen.common_divider_height
                )
            )
        )
        (view as AppTipsRecyclerViewContainer).recyclerView
            .layoutManager = linearLayoutManager
        super.onBindView()
    }
}
