/*
 * Shows the player's current play mode on a button and lets the user cycle through the modes, and
 * closes the hosting fragment from a collapse button. reload sets up both click listeners and
 * paints the button once. Each click writes the next mode into PlayerControllerImp and then
 * repaints by reading the mode back, so the button follows the controller's stored value.
 */
package com.velbeno.ringtone.home.playlist

import android.view.View
import com.kwai.kt.extensions.findView as view
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FrameFragment
import com.solmetix.android.ringtone.R
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleViewPresenter

class PlayModeHolder(rootView: View):SimpleViewPresenter<BaseViewModel, View>(rootView) {
    private val playModeButton = view<IconTextButton>(R.id.playModeView)
    private val collapseButton = view<View>(R.id.collapseActionView)

    override fun reload() {
        refreshPlayMode()
        playModeButton.setOnClickListener {
            // play modes: 0 list loop, 1 single loop, 2 random; cycles 0 -> 1 -> 2 -> 0
            PlayerControllerImp.apply {
                // Any mode outside 0 to 2 also falls to 0, so an unexpected value resets to list
                // loop instead of failing.
                setPlayMode(when (getPlayMode()) {
                    0L -> 1L
                    1L -> 2L
                    else -> 0L
                })
                // Repaints only after setPlayMode, so the button shows the mode the controller now
                // holds.
                refreshPlayMode()
            }
        }
        // Requires the lifecycle owner to be a FrameFragment; any other owner makes this cast
        // throw on click.
        collapseButton.setOnClickListener {
            (lifecycleOwner as FrameFragment).dismiss()
        }
    }

    private fun refreshPlayMode() {
        val res = view.resources
        val mode = PlayerControllerImp.getPlayMode()

        // A mode other than 0, 1 or 2 matches no branch, so the button keeps its previous icon and
        // text.
        when (mode) {
            1L -> {
                playModeButton.setIconDrawableWithColors(
                        R.drawable.icon_universal_single_default,
                        R.color.color_475669,
                        R.color.color_99A9BF
                )
                playModeButton.text = res.getString(R.string.play_mode_single_loop)
            }

            0L -> {
                playModeButton.setIconDrawableWithColors(
                        R.drawable.icon_universal_circulation_defult,
                        R.color.color_475669,
                        R.color.color_99A9BF
                )
                playModeButton.text = res.getString(R.string.play_mode_list_loop)
            }

            2L -> {
                playModeButton.setIconDrawableWithColors(
                        R.drawable.icon_universal_random_default,
                        R.color.color_475669,
                        R.color.color_99A9BF
                )
                playModeButton.text = res.getString(R.string.play_mode_random_loop)
            }
        }
    }
}
