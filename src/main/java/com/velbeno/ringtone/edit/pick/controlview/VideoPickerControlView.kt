/*
 * Wires a tabbed ViewPager in which every page is a VideoItemsControlView. The pager and TabLayout
 * are looked up from an existing page view rather than inflated, and binding the view model sizes
 * the pager and links the tabs to it.
 */
package com.velbeno.ringtone.edit.pick.controlview

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import com.kwai.app.controlviews.viewpager.AbstractPagerControlView
import com.kwai.app.controlviews.viewpager.PageItem
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils

class VideoPickerControlView(private val pageRootView: ViewGroup) : AbstractPagerControlView<PageItem, VideoItemsControlViewModel, VideoItemsControlView, VideoPickerPagerCVM>() {
    private val homeTabView = pageRootView.findViewById<TabLayout>(R.id.tabLayout)

    override fun createChildView(vg: ViewGroup): VideoItemsControlView {
        return VideoItemsControlView(vg)
    }

    override fun createRootView(): ViewPager {
        // The root is the existing pager found in pageRootView, so no layout is inflated.
        return pageRootView.findViewById<ViewPager>(R.id.contentPager)
    }

    override fun bindViewModel(vm: VideoPickerPagerCVM) {
        super.bindViewModel(vm)
        // Tabs are set up only after the base binding, which the adapter relies on.
        setupTabs()
    }

    private fun setupTabs() {
        rootView.layoutParams.apply {
            // The pager is set to the full screen height, and this throws if no activity is
            // attached.
            height = ScreenUtils.getScreenHeight(this@VideoPickerControlView.fragmentActivity!!)
        }
        homeTabView.tabMode = TabLayout.MODE_SCROLLABLE
        // The tabs are linked before the adapter is assigned; with the default auto-refresh,
        // TabLayout rebuilds its tabs from getPageTitle once the adapter arrives.
        homeTabView.setupWithViewPager(rootView)
        rootView.adapter = adapter
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Position 0 gets the famous-video title, and every other position gets the local-video
        // title.
        return if (position == 0) {
            ColorUtils.getString(R.string.famous_video)
        } else {
            ColorUtils.getString(R.string.local_video)
        }
    }
}
