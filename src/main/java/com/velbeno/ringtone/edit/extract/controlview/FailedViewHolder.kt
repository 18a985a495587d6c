/*
 * Shows the failure panel of the online extract flow, which is visible only while the shared view
 * model's opLiveData holds SCAN_FAILED. Binding styles the views, wires three click handlers and
 * observes two LiveData: opLiveData sets the panel's visibility and picks the tip text, and
 * urlLiveData is mirrored into the edit box. Retry reads the edited text and stores any URL found
 * in viewModel.url, or null if none is found. It then writes the raw text back to urlLiveData and
 * calls startSniffing. When a later failure arrives, refreshTips reads that url to choose between
 * the server tips and the local tips.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.os.Bundle
import android.arch.lifecycle.Observer
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.common.rx.utils.throttleFirstClick
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.ringtone.edit.utils.ExtractTextUtils
import com.velbeno.utility.ResourceUtils

class FailedViewHolder(rootView: View) : ViewControlView<OnlineExtractControlViewModel, View>(rootView) {
    private val firstFailedTips = findView(R.id.failedTips1) as TextView
    private val secondFailedTips = findView(R.id.failedTips2) as TextView
    private val editText = findView(R.id.failedEditTextView) as AppCompatEditText
    private val returnHomeView = findView<View>(R.id.failedReturnHomeView)
    private val retryView = findView<View>(R.id.retryExtractView)
    private val helpContainer = findView<View>(R.id.failedHelpContainer)
    private val lookHelpView = findView(R.id.failedLookHelpView) as TextView

    override fun onBindViewModel(vm: OnlineExtractControlViewModel) {

        editText.background = DesignDrawables2.colorDrawable(R.color.color_F4F5F7, DimensionUtils.dip2px(5f))
        returnHomeView.background = DesignDrawables2.colorStateDrawable(R.color.color_5E2AFF_alpha8, 1000)
        retryView.background = DesignDrawables2.colorStateDrawable(R.color.color_5E2AFF, 1000)
        helpContainer.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, DimensionUtils.dip2px(10f))
        lookHelpView.background = DesignDrawables2.colorDrawable(R.color.color_03DAC4, 100)

        returnHomeView.setOnClickListener {
            // Logs the cancel, then closes the host only when the lifecycle owner is a
            // FrameFragment; otherwise the click only logs.
            BizLogProxy.logEvent("SNIFF_FAIL_CLICK_CANCEL")
            (lifecycleOwner as? FrameFragment)?.dismiss()
        }

        retryView.setOnClickListener {
            retryView.throttleFirstClick()

            // The raw text is logged and pushed to urlLiveData unchanged; only the extracted URL
            // goes into url.
            val content = editText.text.toString()

            val bundle = Bundle()
            bundle.putString("content", content)
            BizLogProxy.logEventWithParams("SNIFF_RETRY", bundle)


            val url = ExtractTextUtils.extractUrl(content)
            viewModel?.run {
                // The URL is kept only when one was found and an activity is attached. For
                // example, text with no link sets url to null, so the next failure shows the local
                // tips.
                if (!url.isNullOrEmpty() && fragmentActivity != null) {
                    this.url = url
                } else {
                    this.url = null
                }
                // Setting this value fires the urlLiveData observer below, which writes the same
                // text back into the edit box.
                urlLiveData?.value = content
                startSniffing()
            }
        }


        lookHelpView.setOnClickListener {
            fragmentActivity?.let { activity ->
                val dialog = EditApiManager.api().getAudioPlayer()
                dialog.setOnDismissListener(object : FrameFragment.OnDismissListener {
                    override fun onDismiss(fragment: FrameFragment?) {
                        // Sniffing restarts on dismiss only if the view model reports cancelled at
                        // that moment.
                        if (viewModel?.cancelled == true) {
                            viewModel?.startSniffing()
                        }
                    }
                })
                dialog.show(activity)
            }
        }


        viewModel?.opLiveData?.observe(lifecycleOwner, Observer {
            // Decides from the LiveData's current value, not the observer argument; any op other
            // than SCAN_FAILED hides the panel.
            viewModel?.opLiveData?.value.let {
                if (it == OnlineExtractOp.SCAN_FAILED) {
                    rootView.visibility = View.VISIBLE

                    refreshTips()

                } else rootView.visibility = View.GONE
            }
        })

        viewModel?.urlLiveData?.observe(lifecycleOwner, Observer {
            editText.setText(viewModel?.urlLiveData?.value ?: "")
        })
    }

    /**
     * Shows the server tip pair when viewModel.url is non-empty, and the local pair otherwise,
     * including when the URL or the view model is null.
     */
    private fun refreshTips() {
        if (viewModel?.url?.isNotEmpty() == true) {
            firstFailedTips.text = ResourceUtils.getString(R.string.scanning_failed_sever1)
            secondFailedTips.text = ResourceUtils.getString(R.string.scanning_failed_sever2)
        } else {
            firstFailedTips.text = ResourceUtils.getString(R.string.scanning_failed_local1)
            secondFailedTips.text = ResourceUtils.getString(R.string.scanning_failed_local2)
        }
    }
}
