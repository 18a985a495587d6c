/*
 * Shows a scan-failure help panel only while the model's opState is SCAN_FAILED, and hides it
 * otherwise. Binding styles both views, makes the help link open a popup from EditApiManager, and
 * observes opState. Dismissing that popup starts the scan again when the model's wasPaused flag is
 * set.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.kwai.bizlog.BizLogFacade
import com.kwai.kt.extensions.findView
import com.lsjwzh.dialog.PopupFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.SingleViewBinder
import com.velbeno.ringtone.edit.AppResources
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.extract.OnlineExtractOp

class ScanFailedViewHolder(rootView: View) : SingleViewBinder<OnlineExtractControlViewModel, View>(rootView) {
    private val failedHelpContainer: View = findView(AppResources.IdResources.failedHelpContainer)
    private val failedLookHelpView: TextView = findView(AppResources.IdResources.failedLookHelpView) as TextView

    override fun onBindView() {
        failedHelpContainer.background = DesignDrawables2.colorDrawable(AppResources.ColorResources.color_5229F5, 10)
        failedLookHelpView.background = DesignDrawables2.colorDrawable(AppResources.ColorResources.color_62D6C4, 100)
        failedLookHelpView.setOnClickListener {
            // Clicks before an activity is attached do nothing, which also keeps the
            // hostActivity!! below from throwing.
            hostActivity ?: return@setOnClickListener
            val api = EditApiManager.api()
            val popup = api.helpPopup()
            popup.addDismissListener(
                object : PopupFragment.DismissListener {
                    override fun onDismiss() {
                        model?.run {
                            if (wasPaused) {
                                this@ScanFailedViewHolder.model?.scan()
                            }
                        }
                    }

                }
            )
            popup.show(hostActivity!!)
        }
        // Throws if model is unset when onBindView runs; the observer rereads opState instead of
        // using the emitted value.
        model!!.opState.observe(lifecycleOwner, Observer {
            if (model?.opState?.value == OnlineExtractOp.SCAN_FAILED) {
                // Logged on each emission equal to SCAN_FAILED, including repeats.
                BizLogFacade.logAction("SNIFF_FAIL")
                rootView.visibility = View.VISIBLE
            } else {
                rootView.visibility = View.GONE
            }
        })
    }
}
