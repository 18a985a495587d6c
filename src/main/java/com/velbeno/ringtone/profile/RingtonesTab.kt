/*
 * Builds the profile pager page that lists the user's posts, titled with the R.string.tab_photos
 * label and the profile's ringtoneCount. Its view model receives the whole UserProfile, and a
 * ProfileFeedsControlView draws it. When the page attaches, its RecyclerView is joined to the
 * fragment's pull-to-zoom container and passed to scrollToStickyTop. When it detaches, the same
 * view is removed.
 */
package com.velbeno.ringtone.profile

import android.arch.lifecycle.ViewModel
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.viewpager.PageFactory
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.profile.controlviews.ProfileFeedsControlView
import com.velbeno.ringtone.profile.controlviews.ProfileFeedsListControlViewModel

internal class RingtonesTab(private val fragment: UserProfileFragment) : PageFactory() {

    override val title: CharSequence
        get() = fragment.buildTabTitle(R.string.tab_photos, fragment.getUserOf().count.ringtoneCount.toInt())

    override fun createViewModel(vg: ViewGroup): ViewModel {
        return ProfileFeedsListControlViewModel(fragment.getUserOf())
    }

    override fun createPageView(vg: ViewGroup): ViewPresenter<out BaseViewModel, out View> {
        return ProfileFeedsControlView(vg, fragment.pullToZoomRefreshable)
    }

    override fun onAttach() {
        // This casts pageView and force-unwraps its view and RecyclerView, so it throws if it runs
        // before createPageView or while either is null.
        val rv = (pageView as ProfileFeedsControlView).view!!.recyclerView!!
        fragment.pullToZoomContainer.attachRecyclerView(rv)
        fragment.scrollToStickyTop(rv)
    }

    override fun onDetach() {
        val rv = (pageView as ProfileFeedsControlView).view!!.recyclerView!!
        fragment.pullToZoomContainer.detachRecyclerView(rv)
    }
}
