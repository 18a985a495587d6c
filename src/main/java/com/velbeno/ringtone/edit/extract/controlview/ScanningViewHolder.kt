/*
 * Shows the in-progress scanning panel, which is visible only while the shared view model's
 * opLiveData holds SCANNING, with a looping animation and the text from urlLiveData. It shares its
 * view model with the failure panel, so for any op value at most one of these two panels is
 * visible. The help click stops sniffing, shows a dialog and, when the dialog is dismissed,
 * restarts sniffing if the view model reports cancelled.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.extract.OnlineExtractOp

class ScanningViewHolder(rootView: View) : ViewControlView<OnlineExtractControlViewModel, View>(rootView) {
    private val clipboardContentView = findView(R.id.clipboardContentView) as TextView
    private val helpContainer = findView<View>(R.id.scanningFailedHelpContainer)
    private val lookHelpView = findView(R.id.lookHelpView) as TextView
    private val animationView = findView(R.id.scanningAnimationView) as LottieAnimationView

    override fun onBindViewModel(vm: OnlineExtractControlViewModel) {
        animationView.loop(true)
        helpContainer.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, 10)
        lookHelpView.background = DesignDrawables2.colorDrawable(R.color.color_03DAC4, 100)

        lookHelpView.setOnClickListener {
            // Stops sniffing before the activity check, so it is stopped even when no activity is
            // attached to show the dialog.
            viewModel?.stopSniffing()

            val dialog = EditApiManager.api().getAudioPlayer()
            dialog.setOnDismissListener(object : FrameFragment.OnDismissListener {
                override fun onDismiss(fragment: FrameFragment?) {
                    if (viewModel?.cancelled == true) {
                        viewModel?.startSniffing()
                    }
                }
            })
            fragmentActivity?.let {
                dialog.show(it)
            }
        }

        viewModel?.opLiveData?.observe(lifecycleOwner, Observer {
            viewModel?.opLiveData?.value.let {
                if (it == OnlineExtractOp.SCANNING) {
                    rootView.visibility = View.VISIBLE
                } else rootView.visibility = View.GONE
            }
        })

        viewModel?.urlLiveData?.observe(lifecycleOwner, Observer {
            // Null or empty content clears the text view rather than leaving the previous text.
            clipboardContentView.text = if (it.isNullOrEmpty()) "" else it
        })
    }
}
