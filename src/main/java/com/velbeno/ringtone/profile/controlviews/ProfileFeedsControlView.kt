package com.velbeno.ringtone.profile.controlviews

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.AbstractListControlView2
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlView
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.loadmore.RefreshController
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedsListControlView
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration
import com.velbeno.ringtone.refresh.SlideRefreshHelper

/**
 * Feeds list hosted in an AppTipsRecyclerViewContainer. The view must be of that type, because
 * every access casts to it.
 */
class ProfileFeedsControlView(
    parent: ViewGroup, pullToZoomRefreshable: SlideRefreshHelper
) : AbstractListControlView2<RefreshableListControlViewModel<PlayableItem<RingtoneFeed>>>(parent) {

    private val refreshable: SlideRefreshHelper = pullToZoomRefreshable

    override fun createListControlView(): RefreshableListControlView<*> {
        // refreshable must also implement RefreshController, otherwise this cast throws
        // ClassCastException.
        return FeedsListControlView(view as AppTipsRecyclerViewContainer,
                refreshable)
    }

    /**
     * The layout manager and the spacing decoration are set before super.reload(), so they are in
     * place when it runs. The spacing comes from R.dimen.common_divider_height.
     */
    override fun reload() {
        val layoutManager = SafeLinearLayoutManager(
                (view as AppTipsRecyclerViewContainer).context,
                LinearLayoutManager.VERTICAL, false)
        (view as AppTipsRecyclerViewContainer).recyclerView.addItemDecoration(ListSpacingDecoration((view as AppTipsRecyclerViewContainer).resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        (view as AppTipsRecyclerViewContainer).recyclerView.layoutManager = layoutManager
        super.reload()
    }
 }
