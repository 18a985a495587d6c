package com.kwai.app.component.music.controlviews

import android.arch.lifecycle.Observer
import com.kwai.widget.common.XProgressImageView
import com.velbeno.mvvm.ViewControlView

/**
 * The default style is an empty object, so it uses every ButtonStyle default.
 */
class PlayToggleButton(
    rootView: XProgressImageView,
    buttonStyle: ButtonStyle = object : ButtonStyle {}
) : ViewControlView<PlayerItemControlViewModel, XProgressImageView>(rootView) {
    private var buttonStyle: ButtonStyle = buttonStyle

    override fun onBindViewModel(vm: PlayerItemControlViewModel) {
        rootView.scaleType = buttonStyle.scaleType
        // The icon is set right away, so the button already shows the known state when binding
        // starts.
        refreshIcon()
        viewModel?.playing?.observe(lifecycleOwner, Observer {
            refreshIcon()
        })
        viewModel?.progress?.observe(lifecycleOwner, Observer {
            // The progress ring is drawn only once the playing state is known, whether true or
            // false.
            if (viewModel?.playing?.value != null) {
                rootView.setProgress(it!!)
            }
        })
        rootView.setOnClickListener {
            // While playing is still null, a tap is ignored.
            when (viewModel?.playing?.value) {
                true -> viewModel!!.pause2()
                false -> viewModel!!.play()
                else -> {}
            }
        }
    }

    fun setButtonStyle(buttonStyle: ButtonStyle) = updateButtonStyle(buttonStyle)

    // Scale type and icon are applied again at once, so a new style shows without waiting for the
    // next playing change.
    fun updateButtonStyle(buttonStyle: ButtonStyle) {
        this.buttonStyle = buttonStyle
        rootView.scaleType = buttonStyle.scaleType
        refreshIcon()
    }

    private fun refreshIcon() {
        // A null playing state leaves whatever image is already set.
        when (viewModel?.playing?.value) {
            true -> rootView.setImageDrawable(buttonStyle.pauseDrawable)
            false -> rootView.setImageDrawable(buttonStyle.playDrawable)
            else -> {}
        }
    }
}
