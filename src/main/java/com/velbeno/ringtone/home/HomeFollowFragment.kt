/*
 * Shows a pull-to-refresh list of followed feeds. The fragment inflates its layout, creates a view
 * model and binds the model to a list view through the binder registry scoped to this fragment.
 */
package com.velbeno.ringtone.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.log.biz.setPageName
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BinderRegistry
import com.velbeno.ringtone.home.controlviews.feeds.FollowedFeedsListControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.FollowedFeedsListView
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class HomeFollowFragment : Fragment() {

    /**
     * The page name is set when the fragment is constructed, before any view exists.
     */
    init {
        setPageName("HOME_FOLLOW")
    }

    /**
     * Assigned only in onCreateView, so reading it before then throws an uninitialized-property
     * error.
     */
    lateinit var rootView: AppPullToRefreshScrollView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.home_feed_followed, container, false) as AppPullToRefreshScrollView
        // A new model is created on every onCreateView call, so a recreated view gets a fresh
        // model rather than the earlier one.
        val model = FollowedFeedsListControlViewModel()
        BinderRegistry
            .getInstance(this)
            .bind(
                FollowedFeedsListView(rootView),
                model
            )
        return rootView
    }
}
