/*
 * Uses the profile's pull-to-zoom container as this presenter's view and drives the
 * RecyclerViewPager inside it. Binding a model registers a page-change listener and then binds the
 * inner SimpleViewPagerControlView to the same model and lifecycles. On each page change, the
 * listener detaches the old page's factory, attaches the new one and asks the container for a new
 * layout.
 */
package com.velbeno.ringtone.profile.controlviews

import android.view.View
import com.kwai.app.ringtone.controlviews.common.viewpager.PageFactory
import com.kwai.app.ringtone.controlviews.common.viewpager.SimpleViewPagerControlView
import com.kwai.app.ringtone.controlviews.common.viewpager.ViewPagerControlViewModel
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.widget.AppPullToZoomContainer

class ProfileViewPagerControlView(private val pullToZoomContainer: AppPullToZoomContainer)
    : ViewPresenter<ViewPagerControlViewModel, View>() {

    /**
     * Looked up at construction, so R.id.recyclerViewPager must already be inside the container
     * passed in.
     */
    private val pagerControl: SimpleViewPagerControlView = SimpleViewPagerControlView(
            pullToZoomContainer.findViewById<RecyclerViewPager>(R.id.recyclerViewPager))

    override fun onModelBound(viewModel: ViewPagerControlViewModel) {
        viewModel.apply {
            // Each bind adds one more listener; no listener is removed here.
            pagerControl.viewPager.addOnPageChangedListener(ViewPagerPageChangeListener(this@ProfileViewPagerControlView))
            pagerControl.bind(model, lifecycleOwner, viewLifecycleOwner)
        }
    }

    override fun createView(): View {
        return pullToZoomContainer
    }

    private class ViewPagerPageChangeListener(private val owner: ProfileViewPagerControlView) : RecyclerViewPager.OnPageChangedListener {

        /**
         * The old page is detached before the new one attaches. getOrNull skips positions outside
         * the list.
         */
        override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
            ((owner.model?.items?.value as? List<PageFactory>)
                    ?.getOrNull(oldPosition))?.onDetach()

            ((owner.model?.items?.value as? List<PageFactory>)
                    ?.getOrNull(newPosition))?.onAttach()
            // Asks for a layout pass after every change, so the container is measured again with
            // the new page attached.
            owner.pullToZoomContainer.requestLayout()
        }
    }
}
