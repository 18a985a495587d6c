/*
 * Builds a feed list page: the page name is set on construction, and setupViews binds a
 * RankBoardFeedsPresenter over the root SwipeRefreshLayout once, while the provider is still
 * empty.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.support.v4.widget.SwipeRefreshLayout
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.velbeno.gifshow.fragment.common.EmbedListFragment
import com.velbeno.ringtone.home.board.MixFeedListControlViewModel
import com.velbeno.ringtone.home.board.RankBoardFeedsPresenter

class MyLikedAtlasListFragment : EmbedListFragment() {

    init {
        setPageName("MY_LIKED_ATLAS")
    }

    override fun setupViews() {
        if (controlViewProvider().isEmpty()) {
            val provider = controlViewProvider()
            val presenter =
                RankBoardFeedsPresenter(
                    rootView as SwipeRefreshLayout,
                    false,
                    false
                )
            // The model has the same type as the follow tab's, with its own REST path and 20 in
            // place of 30; the presenter flags match the likes and downloads tabs.
            val viewModel = MixFeedListControlViewModel("/rest/rtc/atlas/list/favorite", 20)
            provider.bindWithModel(presenter, viewModel)
        }
    }
}
