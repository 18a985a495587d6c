/*
 * Shows the pictures from ChoosePictureVM as a full-screen swipeable pager, one zoomable image per
 * page. Binding attaches the adapter, starts loadPictures and then, on every dataSource change,
 * jumps without animation to the view model's initPosition. This means a reload returns to the
 * initial page rather than staying on the current one.
 */
package com.velbeno.ringtone.home.download_pictures

import android.arch.lifecycle.Observer
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.viewpager.AbstractPagerControlView
import com.kwai.common.rx.utils.RxRequests
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.gifshow.image.KwaiZoomImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.utility.ScreenUtils

class PicturePagerControlView(private val pageRootView: ViewGroup) :
    AbstractPagerControlView<DownloadPictureModel, SimpleItemViewModel<DownloadPictureModel>, BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>, ChoosePictureVM>() {

    override fun createRootView(): ViewPager {
        return pager
    }

    /**
     * Looked up from pageRootView on every access rather than cached.
     */
    val pager: ViewPager
        get() = pageRootView.findViewById(R.id.contentPager)

    override fun createChildView(parent: ViewGroup): BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View> {
        val v = ScreenUtils.inflate(parent, R.layout.picture_show_page_item)
        return PicturePageViewHolder(v)
    }

    override fun bindViewModel(viewModel: ChoosePictureVM) {
        super.bindViewModel(viewModel)
        setupPager()
        RxRequests.request(this.viewModel?.loadPictures())
        // Runs on each emission, not just the first, so each refresh of the data resets the
        // current page.
        viewModel.dataSource.observe(lifecycleOwner, Observer {
            rootView.setCurrentItem(this.viewModel?.initPosition ?: 0, false)
        })
    }

    /**
     * Requires an activity and existing layout params; the pager is stretched to the full screen
     * height before the adapter is set.
     */
    private fun setupPager() {
        val lp = rootView.layoutParams
        lp.height = ScreenUtils.getScreenHeight(fragmentActivity!!)
        rootView.adapter = adapter
    }

    /**
     * Each page binds its item's path to the zoomable image view, with no other per-page state.
     */
    class PicturePageViewHolder(private val pageView: View) :
        BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>() {

        override fun createRootView(): View {
            return pageView
        }

        override fun bindViewModel(viewModel: SimpleItemViewModel<DownloadPictureModel>) {
            super.bindViewModel(viewModel)
            rootView.findViewById<KwaiZoomImageView>(R.id.pictureView).bindPath(viewModel.item.path)
        }
    }
}
