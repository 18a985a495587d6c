/*
 * Shows a profile's feed list inside a tips recycler container, which is inflated into the given
 * parent. reload prepares the recycler and then binds a new PlayableFeedsListControlView to this
 * presenter's model and lifecycles. The list's refresh is driven from outside through the
 * SlideRefreshHelper: the helper's retry callback calls the refresh listener that the list
 * registers.
 */
package com.velbeno.ringtone.profile.controlviews

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.AppResource
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.ui.refresh.RefreshListener
import com.kwai.ui.refresh.RefreshSource
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration
import com.velbeno.ringtone.refresh.SlideRefreshHelper
import com.velbeno.utility.ViewUtils

class ProfileFeedsControlView(
    private val parent: ViewGroup, pullToZoomRefreshable: SlideRefreshHelper
) : ViewPresenter<PlayableFeedsListControlViewModel, AppTipsRecyclerViewContainer>() {

    /**
     * Kept so that the RefreshSource built in createListControlView can hand the list's listener
     * to it.
     */
    private val refreshable: SlideRefreshHelper = pullToZoomRefreshable

    override fun createView() = ViewUtils.inflate(parent, AppResource.layout.app_simple_list_container) as AppTipsRecyclerViewContainer

    fun createListControlView(): PlayableFeedsListControlView {
        // A pull on the profile header refreshes the list.
        return PlayableFeedsListControlView(view as AppTipsRecyclerViewContainer, object : RefreshSource {
            // The listener may be null; the safe call then turns the retry into a no-op.
            override fun addRefreshListener(listener: RefreshListener?) = refreshable.setRetryCallback { listener?.onRefresh() }
            // Empty, so the list never reports back to the helper when a refresh has ended.
            override fun finishRefresh() {}
        })
    }

    /**
     * The layout manager and the spacing decoration are set before the list is bound, so they are in
     * place when it runs. The spacing comes from R.dimen.common_divider_height.
     */
    override fun reload() {
        val layoutManager = SafeLinearLayoutManager(
                (view as AppTipsRecyclerViewContainer).context,
                LinearLayoutManager.VERTICAL, false)
        (view as AppTipsRecyclerViewContainer).recyclerView.addItemDecoration(ListSpacingDecoration((view as AppTipsRecyclerViewContainer).resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        (view as AppTipsRecyclerViewContainer).recyclerView.layoutManager = layoutManager
        // model!! throws if reload runs before a model is bound. Each call creates and binds a
        // fresh list control view.
        createListControlView().unsafeBind(model!!, lifecycleOwner, viewLifecycleOwner)
    }
 }
