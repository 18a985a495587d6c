/*
 * Drives the card's visibility from extractOp, which acts as the state of the online extraction. A
 * normal scan result fills the card and asks for storage permission. The permission result either
 * calls startExtract, which moves the state to DOWNLOADING, or sets DOWNLOADING_FAILED.
 * Downloading, failure and success each show exactly one of the download, reload and play panels.
 * Success also connects the downloader's duration, progress and completion back to the control
 * view.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.Manifest
import android.arch.lifecycle.Observer
import android.net.Uri
import android.view.View
import com.kwai.app.common.utils.BundleUtils
import com.kwai.bizlog.BizLog
import com.permission.request.PermissionRequester
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.permission.requestPermissionWithHelper
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.utility.ResourceUtils

internal class StateObserver(val control: OnlineExtractControlView) : Observer<OnlineExtractOp> {
    override fun onChanged(t: OnlineExtractOp?) {
        control.model?.run {
            // The current extractOp is read rather than t, and a null or unlisted state falls to
            // the else branch, which hides the whole card.
            when (extractOp.value) {

                OnlineExtractOp.SCAN_SUCCESS_NORMAL -> {
                    val temp = extractModel.value!!

                    BizLog.logEventWithParams("SNIFF_SUCCESS", BundleUtils.toBundle(temp))

                    control.view.visibility = View.VISIBLE
                    control.coverImageView.setUri(Uri.parse(temp.coverUrl))
                    if (temp.title.isEmpty()) {
                        control.videoDescTextView.text = ResourceUtils.getString(R.string.no_desc)
                    } else {
                        control.videoDescTextView.text = temp.title
                    }

                    // The activity is asserted non-null, and as? passes null to the helper when
                    // the activity is not a BaseActivity.
                    PermissionRequester(control.activity!!)
                        .requestPermissionWithHelper(control.activity as? BaseActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
                        .subscribe(
                            PermissionResultConsumer(
                                this@StateObserver
                            )
                        )
                }
                OnlineExtractOp.DOWNLOADING_FAILED -> {
                    val temp = extractModel.value!!
                    BizLog.logEventWithParams("SNIFF_DOWNLOAD_FAIL", BundleUtils.toBundle(temp))
                    control.downloadView.visibility = View.GONE
                    control.playView.visibility = View.GONE
                    control.reloadView.visibility = View.VISIBLE

                }
                OnlineExtractOp.DOWNLOAD_SUCCESS -> {
                    control.downloadView.visibility = View.GONE
                    control.playView.visibility = View.VISIBLE
                    control.reloadView.visibility = View.GONE

                    // The control view implements both listener types, so the seek bar follows
                    // playback and resets at the end, and the duration feeds seek mapping through
                    // DurationConsumer.
                    control.model!!.downloader.duration.subscribe(DurationConsumer(this@StateObserver))
                    control.model!!.downloader.progressListeners.observe(control.lifecycleOwner, control)
                    control.model!!.downloader.completionListeners.observe(control.lifecycleOwner, control)

                }
                OnlineExtractOp.DOWNLOADING -> {
                    val temp = extractModel.value!!
                    BizLog.logEventWithParams("SNIFF_DOWNLOOAD_SUCCESS", BundleUtils.toBundle(temp))
                    control.downloadView.visibility = View.VISIBLE
                    control.playView.visibility = View.GONE
                    control.reloadView.visibility = View.GONE
                }
                else -> {
                    control.view.visibility = View.GONE
                }
            }
        }

    }
}
