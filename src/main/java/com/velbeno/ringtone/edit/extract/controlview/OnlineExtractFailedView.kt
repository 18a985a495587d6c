/*
 * Shows the failure state of an online link extraction: an editable link field, a return button, a
 * retry button and a help entry. reload styles the views, wires the click handlers, then observes
 * the model's extractOp. The panel is visible only while extractOp is SCAN_FAILED; otherwise it is
 * hidden and the field is cleared. Retry puts the first link pulled from the typed text into
 * model.sniffUrl and calls startSniff, and closing the help page restarts sniffing if the model is
 * cancelled.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.TextView
import com.kwai.app.toast.Toaster
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.toPixels
import com.lsjwzh.dialog.OverlayFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.edit.AppResources
import com.velbeno.ringtone.edit.service.RingtoneEditServiceHolder
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.utility.utils.LinkExtractor

class OnlineExtractFailedView(rootView: View) : SimpleViewPresenter<OnlineExtractControlViewModel, View>(rootView) {
    private val returnHomeView = findView<View>(AppResources.id.failedReturnHomeView)
    private val retryView = findView<View>(AppResources.id.retryExtractView)

    /**
     * Public, unlike the other views, and emptied whenever extractOp leaves SCAN_FAILED.
     */
    val linkEditText = findView<AppCompatEditText>(AppResources.id.failedEditTextView)

    private val helpContainer = findView<View>(AppResources.id.failedHelpContainer)

    private val lookHelpView = findView<TextView>(AppResources.id.failedLookHelpView)

    override fun reload() {
        linkEditText.background = DesignDrawables2.colorDrawable(AppResources.color.color_F4F5F7, toPixels(5f))
        returnHomeView.background = DesignDrawables2.colorStateDrawable(AppResources.color.color_5E2AFF_alpha8, 1000)
        retryView.background = DesignDrawables2.colorStateDrawable(AppResources.color.color_5E2AFF, 1000)
        helpContainer.background = DesignDrawables2.colorDrawable(AppResources.color.color_5E2AFF, toPixels(10f))
        lookHelpView.background = DesignDrawables2.colorDrawable(AppResources.color.color_03DAC4, 100)

        // The panel is dismissed only when lifecycleOwner is an OverlayFragment; in any other case
        // the click is just logged.
        returnHomeView.setOnClickListener {
            BizLog.instance.logEvent("SNIFF_FAIL_CLICK_CANCEL")
            (lifecycleOwner as? OverlayFragment)?.dismiss()
        }
        retryView.setOnClickListener {
            val content = linkEditText.text.toString()
            // The typed text is logged before validation, so empty and invalid input are recorded
            // too.
            BizLog.instance.logEventWithParams("SNIFF_RETRY", Bundle().apply {
                if (content.isEmpty()) {
                    putString("content", "")
                } else {
                    putString("content", content)
                }
            })
            if (content.isEmpty() || !(content.contains("http://") || content.contains("https://"))) {
                Toaster.showShort(AppResources.string.online_no_url)
            } else {
                val links = LinkExtractor.extract(content)
                // Text can contain a scheme yet yield no link, so the empty result gets the same
                // toast.
                if (links.isEmpty()) {
                    Toaster.showShort(AppResources.string.online_no_url)
                    return@setOnClickListener
                }
                // Only the first extracted link is sniffed and any others are ignored.
                model?.sniffUrl = links[0]
                model?.startSniff()
            }
        }
        lookHelpView.setOnClickListener {
            // Without an attached activity the help page cannot be shown, so the click does
            // nothing.
            val activity = activity ?: return@setOnClickListener
            val helpPage = RingtoneEditServiceHolder.service.cache
            // Sniff again once the help page is closed if the previous one was cancelled
            helpPage.addListener(object : OverlayFragment.OnDismissListener {
                override fun onDismissed(fragment: OverlayFragment) {
                    model?.let {
                        if (it.cancelled) {
                            it.startSniff()
                        }
                    }
                }
            })
            helpPage.showHelpWebview(activity)
        }
        // lifecycleOwner is force-unwrapped, so reload must run after the owner is set whenever a
        // model is present.
        model?.extractOp?.observe(lifecycleOwner!!, Observer<OnlineExtractOp> {
            // Reads the model's current value rather than the observer's argument.
            if (model?.extractOp?.value == OnlineExtractOp.SCAN_FAILED) {
                view.visibility = View.VISIBLE
            } else {
                linkEditText.setText("")
                view.visibility = View.GONE
            }
        })
    }
}
