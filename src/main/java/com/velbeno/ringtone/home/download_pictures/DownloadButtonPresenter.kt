/*
 * Drives the button that saves the selected pictures, enabling it only while the shared
 * ChoosePictureVM has a selection. A click calls prepareJpgFiles on the view model, whose Double
 * progress stream is shown in a cancelable loading dialog. When the stream completes, the user
 * gets either a success alert or a toast.
 */
package com.velbeno.ringtone.home.download_pictures

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.app.rx.dialog.showLoading
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.edit.api.EditApiHolder
import com.velbeno.ringtone.edit.extract.DownloadPictureSuccessAlertFragment
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions

class DownloadButtonPresenter(private val button: View) :
    ViewControlView<ChoosePictureVM, View>(button) {
    override fun bindViewModel(viewModel: ChoosePictureVM) {
        button.setOnClickListener {
            startDownload()
        }
        viewModel.selectedPictures.observe(lifecycleOwner, Observer { traceNameProvider() })
    }

    private fun traceNameProvider() {
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0; a null list or
        // value counts as zero and disables the button.
        val status = viewModel?.selectedPictures?.value?.size ?: 0 > 0
        button.isEnabled = status
        button.alpha = if (status) 1.0f else 0.5f
    }

    private class DownloadErrorHandler(context: Context?) : ErrorConsumer(context)

    private fun startDownload() {
        /**
         * Both the activity and the view model are needed later, for the loading dialog and for
         * preparing the files.
         */
        if (fragmentActivity == null || viewModel == null) return

        val paths = viewModel?.selectedPaths
        if (paths == null) return
        /**
         * A non-null but empty path list gets a warning toast instead of a silent return.
         */
        if (paths.isEmpty()) {
            ToastUtils.showWarning(R.string.invalid_operation)
            return
        }

        BizLogProxy.logEvent("DOWNLOAD_ATLAS_START")

        /**
         * Progress goes through the lifecycle binding, the mapper and then the dialog; tracking
         * the subscription lets it be disposed with the rest of the tracked requests.
         */
        viewModel?.prepareJpgFiles()
            ?.compose(ownerRxLifecycleProvider.bindToLifecycle())
            ?.map(ProgressLoadingMapper)?.let {
                showLoading(it, fragmentActivity, cancelable = true)
            }?.subscribe(Functions.emptyConsumer(), DownloadErrorHandler(null), Action {
                // Showing the alert also dismisses the hosting fragment, so the picker closes only
                // on that branch.
                if (EditApiHolder.get().shouldShowSuccessAlert()) {
                    DownloadPictureSuccessAlertFragment().show(fragmentActivity!!)
                    (fragment as FrameFragment).dismiss()
                } else {
                    ToastUtils.showMessage(R.string.save_atlas_pictures_success)
                }
            })?.let {
                RxDisposables.track(it)
            }
    }

    /**
     * Maps a progress fraction onto a 0 to 100 scale, for example 0.42 becomes 42 of 100.
     */
    private object ProgressLoadingMapper : Function<Double, RxLoadingTransformer.ProgressUpdate<Any?>> {
        override fun apply(t: Double): RxLoadingTransformer.ProgressUpdate<Any?> {
            return RxLoadingTransformer.ProgressUpdate<Any?>(null, 100).setProgress((t * 100).toInt())
        }
    }
}
