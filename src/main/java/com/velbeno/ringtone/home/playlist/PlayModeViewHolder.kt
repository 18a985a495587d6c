/*
 * Binds the play-mode button and the timing-close entry of the play list header to the shared
 * player controller. The mode lives in PlayerControllerImp, not the view model, so each click
 * switches the mode there, redraws the button from the new value and logs the new mode. Values 0,
 * 1 and 2 map to list loop, single loop and random; any other value leaves the button unchanged
 * and logs an empty bundle. The clock entry logs a click and opens the timing-close dialog.
 */
package com.velbeno.ringtone.home.playlist

import android.os.Bundle
import android.view.View
import com.kwai.app.component.music.adapter.switchPlayMode
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.IconTextButton
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.timingclose.TimingCloseDialogFragment

class PlayModeViewHolder(rootView: View) : ViewControlView<BaseViewModel, View>(rootView){
    private val playModeButton: IconTextButton = findView(R.id.playModeView)
    private val clockActionView: View = findView(R.id.clockActionView)

    override fun onBindViewModel(vm: BaseViewModel) {
        super.onBindViewModel(vm)
        // Draws the current mode at bind time so the button is right before any click.
        bindPlayMode()
        playModeButton.setOnClickListener {
            PlayerControllerImp.switchPlayMode()
            // Redraws after switching so the icon and label match the mode the controller now
            // reports.
            bindPlayMode()
            // Runs after the switch, so the logged mode is the new one, not the one the user
            // tapped away from.
            traceNameProvider()
        }

        clockActionView.setOnClickListener {
            BizLogProxy.logEvent("CLICK_TIMING_STOP")
            // Needs the hosting activity; the !! throws if the holder is not attached to one.
            TimingCloseDialogFragment().show(fragmentActivity!!)
        }
    }

    private fun traceNameProvider() {
        val bundle = Bundle()
        // An unmatched mode value adds no "mode" key, yet the event is still logged.
        when (PlayerControllerImp.getPlayMode()) {
            0L -> {
                bundle.putString("mode", "list_loop")
            }
            1L -> {
                bundle.putString("mode", "single_loog")
            }
            2L -> {
                bundle.putString("mode", "list_random")
            }
        }
        BizLogProxy.logEventWithParams("SWITCH_PLAY_MODE", bundle)
    }

    /**
     * Each mode keeps the same normal and pressed colors; only the icon and label change.
     */
    private fun bindPlayMode() {
        val resources = rootView.resources
        when (PlayerControllerImp.getPlayMode()) {
            0L -> {
                playModeButton.setIconDrawableWithColors(R.drawable.icon_universal_circulation_defult,
                        R.color.color_475669,
                        R.color.color_99A9BF)
                playModeButton.text = resources.getString(R.string.play_mode_list_loop)
            }
            1L -> {
                playModeButton.setIconDrawableWithColors(R.drawable.icon_universal_single_default,
                        R.color.color_475669,
                        R.color.color_99A9BF)
                playModeButton.text = resources.getString(R.string.play_mode_single_loop)
            }
            2L -> {
                playModeButton.setIconDrawableWithColors(R.drawable.icon_universal_random_default,
                        R.color.color_475669,
                        R.color.color_99A9BF)
                playModeButton.text = resources.getString(R.string.play_mode_random_loop)
            }
        }
    }
}
