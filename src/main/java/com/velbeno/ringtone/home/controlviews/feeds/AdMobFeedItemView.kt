/*
 * Shows an ad row in a feed list: it inflates the ad layout as a FrameLayout, and on each bind it
 * hands that root to AdViewBinder to fill in.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.view.ViewGroup
import android.widget.FrameLayout
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.ad.admob.AdViewBinder
import com.velbeno.utility.ViewUtils

class AdMobFeedItemView(private val parent: ViewGroup) : BaseControlView<AdMobFeedItemCVM, FrameLayout>() {
    override fun createRootView(): FrameLayout {
        // The cast requires the layout's root to be a FrameLayout, or it throws
        // ClassCastException.
        return ViewUtils.inflate(parent, R.layout.list_item_admob_feed) as FrameLayout
    }

    override fun onBindViewModel(vm: AdMobFeedItemCVM) {
        super.onBindViewModel(vm)
        AdViewBinder.bind(rootView)
    }
}
