/*
 * Shows downloaded pictures in a pager. Setup builds the pager view model from the optional
 * initial-picture argument, binds a list view and an actions presenter to it, then requests
 * external-storage read permission alongside the picture load. That chain is tied to the
 * fragment's lifecycle, and errors appear as a short toast.
 */
package com.velbeno.ringtone.home.download_pictures

import android.Manifest
import android.app.Activity
import android.view.ViewGroup
import android.widget.Toast
import com.velbeno.ringtone.home.download_pictures.DownloadPictureShowPagerView as PictureListViewControl
import com.kwai.common.rx.utils.RxCombiner
import com.kwai.common.rx.utils.track
import com.kwai.kt.extensions.ViewModelExtensions
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ActivityUtils
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.ringtone.R
import com.velbeno.ringtone.exception.AppException
import com.velbeno.utility.ResourceUtils

class DownloadPictureShowFragment : PictureShowFragment() {

    companion object {
    }

    private var pagerViewModel: DownloadPictureShowPagerVM? = null
    override fun initData() {
        // A missing argument gives null, which is passed on explicitly, so the view model's
        // default of 0 is not used here.
        val initPictureId = FragmentArgs.of(this).getArgument("INIT_PICTURE") as Long?
        pagerViewModel = DownloadPictureShowPagerVM(initPictureId)

        // The view is cast to ViewGroup, so this needs the fragment's view to exist already; both
        // bound parts share the one view model instance.
        ViewModelExtensions.binder(this)
                .bind(PictureListViewControl(view as ViewGroup), pagerViewModel)
                .bind(PictureActionsPresenter(view as ViewGroup), pagerViewModel)
        //判断权限
        val activity = ActivityUtils.from(this)
        // The permission result is reduced to its granted flag and handed to RxCombiner.onlyIf
        // together with the load and an AppException built from the no-permission message.
        val disposable = RxCombiner.onlyIf(
                PermissionUtils.requestPermission(com.tbruyelle.rxpermissions2.RxPermissions(activity), ActivityUtils.from(this),
                        Manifest.permission.READ_EXTERNAL_STORAGE, false)
                        .map { it.granted },
                pagerViewModel!!.loadPictures(),
                AppException(0, ResourceUtils.getString(R.string.no_sdcard_permission_info)))
                .compose(ViewModelExtensions.lifecycle(this).bindToLifecycle())
                .subscribe({
                }, ::onError)
        // The subscription is disposed with the fragment's lifecycle. Errors reach onError, which
        // shows their message to the user.
        disposable.track()
    }

    private fun onError(e: Throwable) {
        // Without an activity the error is dropped; a null message falls back to the throwable's
        // toString().
        val context: Activity = ActivityUtils.from(this) ?: return
        Toast.makeText(context, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
    }
}
