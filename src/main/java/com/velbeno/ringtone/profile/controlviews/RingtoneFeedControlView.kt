/*
 * Builds a vertical list of ringtone feed items inside the tips-capable recycler container and
 * links it to a drag-refresh presenter. createListControlView supplies the list control that
 * receives the refreshable. onBindView sets up the RecyclerView before the superclass bind runs.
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
import com.kwai.app.controlviews.SafeLinearLayoutManager

class RingtoneFeedControlView(
    parent: ViewGroup,
    pullToZoomRefreshable: DragRefreshPresenter
) : SimpleListControlView<RefreshableListControlViewModel<PlayableItem<RingtoneFeed>>>(parent) {
    /**
     * Kept so createListControlView can hand it to the list control.
     */
    private val refreshable = pullToZoomRefreshable

    override fun createListControlView(): TipsListControlView<PlayableItem<RingtoneFeed>> {
        // The presenter is cast to Refreshable at runtime, so it must implement that interface or
        // this throws ClassCastException.
        return FeedsListControlView(view as AppTipsRecyclerViewContainer, refreshable as Refreshable)
    }

    /**
     * Every view cast here assumes the root view is an AppTipsRecyclerViewContainer.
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
        // The layout manager and divider are in place before the superclass binding runs.
        super.onBindView()
    }
}
