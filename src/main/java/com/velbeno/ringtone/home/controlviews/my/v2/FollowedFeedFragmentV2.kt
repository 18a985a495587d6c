/*
 * Builds a feed list page: the page name is set on construction, and setupViews binds a
 * LoginAwareFeedsControlView over the root SwipeRefreshLayout to a MixFeedListControlViewModel
 * built with a REST path and 30.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.support.v4.widget.SwipeRefreshLayout
import com.kwai.common.rx.utils.cast
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.velbeno.gifshow.fragment.common.EmbedListFragment
import com.velbeno.ringtone.home.board.MixFeedListControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.LoginAwareFeedsControlView

class FollowedFeedFragmentV2 : EmbedListFragment() {

    init {
        setPageName("MY_FOLLOW_V2")
    }

    override fun setupViews() {
        // Binding only while the provider is empty keeps a repeated setupViews call from adding a
        // second binding.
        if (controlViewProvider().isEmpty()) {
            val provider = controlViewProvider()
            provider.bindWithModel(LoginAwareFeedsControlView(rootView!!.cast<SwipeRefreshLayout>()), MixFeedListControlViewModel("/rest/rtc/feed/follow", 30))
        }
    }
}
