/*
 * Drives a play/pause image button for one item from a PlayerItemControlViewModel. The icon
 * follows playingState and the ring progress follows playProgress. A tap calls pause or play
 * depending on the current state. setIcons swaps both drawables and refreshes the icon at once.
 */
package com.kwai.app.component.music.controlviews

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import com.kwai.app.ringtone.component.music.R
import com.kwai.widget.common.XProgressImageView
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.SimpleViewPresenter

class PlayButtonControlView(rootView: XProgressImageView) :
    SimpleViewPresenter<PlayerItemControlViewModel, XProgressImageView>(rootView) {

    /**
     * These default drawables can be replaced through setIcons.
     */
    private var playDrawable: Drawable =
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_play, R.color.color_5E2AFF, 0, false)
    private var pauseDrawable: Drawable =
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_suspend, R.color.color_5E2AFF, 0, false)

    override fun reload() {
        updateIcon()
        model?.playingState?.observe(lifecycleOwner, Observer {
            updateIcon()
        })
        model?.playProgress?.observe(lifecycleOwner, Observer {
            // Progress updates are ignored until playingState has a value.
            if (model?.playingState?.value == null) return@Observer
            val playProgressValue = it!!
            view.setProgress(playProgressValue)
        })

        view.setOnClickListener {
            val playing  = model?.playingState?.value
            // Taps do nothing while playingState has no value.
            if (playing != null) {
                if (playing) {
                    model!!.pause()
                } else {
                    model!!.play()
                }
            }
        }
    }

    fun setIcons(playDrawable: Drawable, pauseDrawable: Drawable) {
        this.playDrawable = playDrawable
        this.pauseDrawable = pauseDrawable
        updateIcon()
    }

    private fun updateIcon() {
        val playing  = model?.playingState?.value
        // When the state is null, the button keeps whatever drawable it already shows.
        if (playing != null) {
            if (playing) {
                view.setImageDrawable(pauseDrawable)
            } else {
                view.setImageDrawable(playDrawable)
            }
        }
    }
}
