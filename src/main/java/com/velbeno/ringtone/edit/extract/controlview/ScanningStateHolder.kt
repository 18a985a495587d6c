/*
 * Shows this view only while extractOp is SCANNING and hides it in every other state. Its help
 * button cancels the running sniff and opens the audio player supplied by the edit API. When that
 * player is dismissed while the view model is still marked cancelled, sniffing restarts. reload
 * asserts a non-null view model.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.extract.OnlineExtractOp

/**
 * 扫描过程中的界面状态处理
 */
class ScanningStateHolder(rootView: View):SimpleViewPresenter<OnlineExtractControlViewModel,View>(rootView) {
    private val scanningFailedHelpContainer = findView(R.id.scanningFailedHelpContainer)
    private val lookHelpView = findView(R.id.lookHelpView) as TextView
    private val scanningAnimationView = findView(R.id.scanningAnimationView) as LottieAnimationView
    override fun reload() {
        scanningAnimationView.useHardwareAcceleration()
        scanningFailedHelpContainer.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF,10)
        lookHelpView.background = DesignDrawables2.colorDrawable(R.color.color_03DAC4,100)
        lookHelpView.setOnClickListener {
            // The sniff is cancelled before the player opens, so the scan does not continue
            // underneath it.
            viewModel?.cancelSniff()
            // 如果取消了，没有应用成功，就自动重新开始嗅探
            EditApiManager.api().getAudioPlayer().apply {
                addListener(object:FrameFragment.OnDismissListener{
                    override fun onDismissed(fragment: FrameFragment?) {
                        viewModel?.let {
                            // The restart happens only if cancelled is still true on dismissal.
                            if (it.cancelled) {
                                it.startSniff()
                            }
                        }
                    }

                })
                activity?.let { show(it) }
            }
        }
        // The non-null assertion makes reload throw when no view model is attached.
        viewModel!!.extractOp.observe(lifecycleOwner,
            Observer<OnlineExtractOp> {
                if (viewModel?.extractOp?.value == OnlineExtractOp.SCANNING) {
                    rootView.visibility = View.VISIBLE
                } else {
                    rootView.visibility = View.GONE
                }
            })
    }
}
