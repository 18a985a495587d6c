/*
 * Sets the play button icon from loadingState: true shows the suspend icon, false shows the play
 * icon, and null throws on the non-null assertion.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.arch.lifecycle.Observer
import com.velbeno.ringtone.edit.R

internal class PlayingStateObserver(private val control: OnlineExtractControlView) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (t!!) {
            control.playButton.setStateDrawable(R.drawable.icon_universal_suspend_default, R.color.color_5E2AFF, 0)
        } else {
            control.playButton.setStateDrawable(R.drawable.icon_universal_play_default, R.color.color_5E2AFF, 0)
        }
    }
}
