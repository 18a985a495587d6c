/*
 * Wraps a recycler-based view pager found inside a pull-to-zoom container. Binds are forwarded to
 * an inner pager control view. On each page change, the item view models are told which page was
 * unselected and which was selected.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.app.controlviews.viewpager.ViewPagerControlView
import com.kwai.app.controlviews.viewpager.ViewPagerControlViewModel
import com.kwai.app.controlviews.viewpager.ViewPagerItemViewModel
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.widget.AppPullToZoomContainer

class ViewPagerControlView2(private val container: AppPullToZoomContainer): BaseControlView<ViewPagerControlViewModel, AppPullToZoomContainer>() {

    /**
     * Built in a property initializer from the recyclerViewPager child of rootView.
     */
    private var pagerControl : ViewPagerControlView =
            ViewPagerControlView(rootView.findViewById<RecyclerViewPager>(R.id.recyclerViewPager))


    override fun createRootView(): AppPullToZoomContainer  = container

    /**
     * A new page-change listener is added on each bind call, before the inner pager is bound.
     */
    override fun onBindViewModel(vm: ViewPagerControlViewModel) {
        addPageChangeListener()
        pagerControl.bind(vm, lifecycleOwner, secondaryOwner)
    }

    private fun addPageChangeListener() {
        pagerControl.getRecyclerViewPager().addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {
            // The old page's item model is told it was unselected before the new one is told it
            // was selected; a missing item model is skipped through the safe calls.
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                (viewModel?.getItemViewModel(oldPosition) as ViewPagerItemViewModel?)?.onPageUnselected(oldPosition)
                (viewModel?.getItemViewModel(newPosition) as ViewPagerItemViewModel?)?.onPageSelected(newPosition)
                // Asks the container for a new layout after every page switch.
                rootView.requestLayout()
            }
        })
    }
}
