/*
 * Shows one atlas image as a pager page. The page layout is inflated against the pager's parent
 * without being attached. On bind, the image view is sized by comparing the item's width/height
 * ratio with the screen's ratio. Loading the image from the item's CDN list is deferred to a
 * pre-draw callback, which runs after the new layout parameters are requested.
 */
package com.velbeno.ringtone.slideFeeds.atlas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.common.rx.utils.RxViewUtils
import com.velbeno.ringtone.widget.FixRatioImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.util.CdnImageBinder
import com.velbeno.ringtone.util.ViewBinders
import com.velbeno.utility.ScreenUtils

class AtlasImageViewHolder(private val parent: ViewGroup)
    : BaseControlView<AtlasImageItemCVM, View>() {

    private val imageView: FixRatioImageView by ViewBinders.bindView(this, R.id.imageView)

    override fun bindViewModel(vm: AtlasImageItemCVM) {
        super.bindViewModel(vm)
        // Float division, so a zero height gives Infinity, or NaN when the width is also zero;
        // either value fails the range test below and takes the fill-width branch.
        val imgRatio = vm.item.width * 1f / vm.item.height
        val screenWidth = ScreenUtils.getScreenWidth(fragmentActivity!!)
        val screenHeight = ScreenUtils.getScreenHeight(fragmentActivity!!)
        val screenRatio = screenWidth * 1f / screenHeight
        imageView.setSizeRatio(imgRatio)
        // Images close to the screen's aspect ratio fill its height, all others fill its width
        if (imgRatio >= screenRatio && imgRatio <= 1.2f * screenRatio) {
            // For example, on a 1080x1920 screen the ratio is 0.5625 and the upper bound is 0.675,
            // so a 600x1000 image (0.6) fills the height, while a square image (1.0) fills the
            // width.
            imageView.layoutParams.height = screenHeight
            imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            imageView.layoutParams.width = screenWidth
            imageView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // The layout params were changed in place, so a new layout pass has to be requested for
        // the new size to apply.
        imageView.requestLayout()
        RxViewUtils.addOnPreDrawListener(imageView, object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returning true lets the pending frame draw while the image is bound.
                CdnImageBinder.bind(imageView, vm.item.cdnList)
                return true
            }
        })
    }

    override fun createRootView(): View {
        return traceNameProvider()
    }

    fun traceNameProvider(): ViewGroup {
        // attachToRoot is false, so the parent only supplies the layout params and the pager adds
        // the view itself.
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.viewpager_item_atlas_image, parent, false) as ViewGroup
    }
}
