/*
 * Full-screen pager that shows downloaded pictures one per page and opens on the picture whose id
 * the view model holds. Binding sizes the ViewPager to the screen height and attaches the adapter,
 * then observes the view model's data source. Each emitted list is scanned for the matching id,
 * and the pager jumps there without animation. Page swipes write the selected index back to the
 * view model, and each page is a holder that loads the item's file into a zoomable image view.
 */
package com.velbeno.ringtone.home.download_pictures

import android.arch.lifecycle.Observer
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.viewpager.AbstractPagerControlView
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.gifshow.image.KwaiZoomImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.utility.ScreenUtils
import java.io.File

class DownloadPictureShowPagerView(private val pageRootView: ViewGroup) :
        AbstractPagerControlView<DownloadPictureModel, SimpleItemViewModel<DownloadPictureModel>, BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>, DownloadPictureShowPagerVM>() {

    override fun createRootView(): ViewPager = viewPager

    /**
     * Looked up from the page root on every access rather than cached. createRootView returns it,
     * so the layout must contain a contentPager ViewPager.
     */
    val viewPager: ViewPager
        get() = pageRootView.findViewById<ViewPager>(R.id.contentPager)

    override fun createChildView(vg: ViewGroup): BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View> {
        val itemRootView = ScreenUtils.inflate(vg, R.layout.picture_show_page_item)
        return PictureShowPageHolder(itemRootView)
    }

    override fun onBindViewModel(vm: DownloadPictureShowPagerVM) {
        super.onBindViewModel(vm)
        setupViewPager()
        vm.dataSource.observe(lifecycleOwner, object : Observer<List<DownloadPictureModel>> {
            override fun onChanged(pictures: List<DownloadPictureModel>?) {
                onPicturesChanged(pictures)
            }

            fun onPicturesChanged(it: List<DownloadPictureModel>?) {
                it?.let {
                    it.forEachIndexed { index, downloadPictureModel ->
                        val modelId = downloadPictureModel.id
                        val selectedId = vm.pictureId
                        // The loop doesn't stop on a match, so if two items shared the id the
                        // later index would win. With no pictureId or no match the current page
                        // stays. For example, ids [9, 7, 4] with pictureId 7 move the pager to
                        // page 1.
                        if (selectedId != null && modelId == selectedId) {
                            rootView.setCurrentItem(index, false)
                        }
                    }
                }
            }
        })
    }

    private fun setupViewPager() {
        val vp = rootView
        // fragmentActivity must already be set when binding happens, or the !! throws.
        vp.layoutParams.height = ScreenUtils.getScreenHeight(fragmentActivity!!)
        vp.adapter = adapter
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only selection is reported, and nothing happens if no view model is bound; the
                // other two callbacks are empty.
                viewModel?.pageIndex = position
            }
        })
    }

    class PictureShowPageHolder(private val view: View) : BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>() {
        override fun createRootView(): View {
            return view
        }

        override fun onBindViewModel(vm: SimpleItemViewModel<DownloadPictureModel>) {
            super.onBindViewModel(vm)
            val zoomImageView = rootView.findViewById<KwaiZoomImageView>(R.id.pictureView)
            // Each page loads straight from the file on disk at the stored path.
            zoomImageView.bindFile(File(vm.item.path))
        }
    }
}
