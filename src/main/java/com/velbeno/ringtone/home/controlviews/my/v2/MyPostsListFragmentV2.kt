/*
 * Builds a feed list page: the page name is set on construction, and setupViews binds a
 * RankBoardFeedsPresenter over the root SwipeRefreshLayout to a ProfileFeedsListControlViewModel,
 * only while the provider is still empty.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.support.v4.widget.SwipeRefreshLayout
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.velbeno.gifshow.fragment.common.EmbedListFragment
import com.velbeno.ringtone.home.board.RankBoardFeedsPresenter
import com.velbeno.ringtone.profile.controlviews.ProfileFeedsListControlViewModel

class MyPostsListFragmentV2 : EmbedListFragment() {

    init {
        setPageName("MY_RINGTONE_LIST_V2")
    }

    override fun setupViews() {
        if (controlViewProvider().isEmpty()) {
            val provider = controlViewProvider()
            // This page differs from the likes tab's setup only in passing true as the presenter's
            // first flag and in using ProfileFeedsListControlViewModel as the model.
            val presenter =
                RankBoardFeedsPresenter(
                    rootView as SwipeRefreshLayout,
                    true,
                    false
                )
            val viewModel = ProfileFeedsListControlViewModel(null)
            provider.bindWithModel(presenter, viewModel)
        }
    }
}
