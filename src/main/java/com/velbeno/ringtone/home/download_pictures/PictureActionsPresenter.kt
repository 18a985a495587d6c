/*
 * Wires the set-wallpaper and share buttons of the picture pager to the picture on the pager's
 * current page. Both actions read the page index from DownloadPictureShowPagerVM, reject a missing
 * or empty path with a toast, and then pass the path to MediaUtil or ShareLauncher using the
 * hosting activity.
 */
package com.velbeno.ringtone.home.download_pictures

import android.view.View
import android.view.ViewGroup
import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.share.executor.ShareLauncher
import com.velbeno.ringtone.util.MediaUtil

class PictureActionsPresenter(private val containerView: ViewGroup) :
    ViewControlView<DownloadPictureShowPagerVM, View>(containerView) {

    override fun bindViewModel(viewModel: DownloadPictureShowPagerVM) {
        containerView.findViewById<View>(R.id.homeWallpaperView).setOnClickListener {
            BizLogProxy.logEvent("SET_WALLPAPER")
            traceNameProvider()
        }

        containerView.findViewById<View>(R.id.shareView).setOnClickListener {
            BizLogProxy.logEvent("CLICK_SHARE")
            sharePicture()
        }

    }

    /**
     * Called by the set-wallpaper button, but it saves the current page's file to the gallery
     * through MediaUtil.
     */
    private fun traceNameProvider() {
        val vm = viewModel ?: return
        // getItem2 may yield null for an index with no item; the safe call then turns it into the
        // empty-path toast.
        val picture = vm.getItem2(vm.pageIndex)

        val filePath = picture?.path
        if (filePath.isNullOrEmpty()) {
            ToastUtils.showMessage("图片不存在")
            return
        }

        MediaUtil.saveToGallery(fragmentActivity!!, filePath)
    }

    /**
     * Same lookup and empty-path guard as above, followed by launching the share flow for the
     * file.
     */
    private fun sharePicture() {
        val vm = viewModel ?: return
        val picture = vm.getItem2(vm.pageIndex)

        val filePath = picture?.path
        if (filePath.isNullOrEmpty()) {
            ToastUtils.showMessage("图片不存在")
            return
        }

        ShareLauncher.sharePicture(fragmentActivity!!, filePath)
    }

}
