/*
 * Inflates the followed-feed layout as a pull-to-refresh scroll view. It then binds a
 * LoginAwareFeedsView wrapping that view to a new FollowedFeedsListControlViewModel, with
 * LifecycleBinder scoped to this fragment. Page tracking is registered at construction, before any
 * view exists.
 */
package com.velbeno.ringtone.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.tracking.page.PageTracker
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.LifecycleBinder
import com.velbeno.ringtone.home.controlviews.feeds.FollowedFeedsListControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.LoginAwareFeedsView
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class FollowedFeedsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.home_feed_followed, container, false) as AppPullToRefreshScrollView

        LifecycleBinder
                .of(this)
                .bind(LoginAwareFeedsView(rootView), FollowedFeedsListControlViewModel())

        return rootView
    }

    /**
     * Assigned only in onCreateView, so reading it earlier throws because it is lateinit.
     */
    lateinit var rootView: AppPullToRefreshScrollView


    init {
        PageTracker.track(this, "HOME_FOLLOW")
    }
}
