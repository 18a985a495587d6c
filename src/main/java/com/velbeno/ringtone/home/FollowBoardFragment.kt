/*
 * Sets up the follow feed tab: on content setup it binds a feeds list view over the root scroll
 * view to a list view model built from the tab's url.
 */
package com.velbeno.ringtone.home

import com.kwai.log.biz.setPageName
import com.velbeno.mvvm.BindingManager
import com.velbeno.ringtone.entity.HomeTab
import com.velbeno.ringtone.home.board.BoardFragmentBase
import com.velbeno.ringtone.home.board.NormalBoardListControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.FollowFeedsListControlView
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class FollowBoardFragment : BoardFragmentBase() {

    init {
        setPageName("HOME_FOLLOW")
    }

    override fun initContent() {
        // Binding only while empty keeps repeated initContent calls from adding a second view and
        // model pair; rootView must be an AppPullToRefreshScrollView or the cast throws.
        if (BindingManager.getInstance(this).isEmpty) {
            BindingManager.getInstance(this).bind(FollowFeedsListControlView(rootView as AppPullToRefreshScrollView),
                    NormalBoardListControlViewModel(homeTab?.url))
        }
    }
}
