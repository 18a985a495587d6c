/*
 * Shows, hides and animates two Lottie views on a feed item. visibilityObserver and
 * playingObserver each read the item from viewModel's DraftItemControlViewModel, cast it to an
 * AudioFile and act only when its sourceTag matches this controller's sourceTag. viewModel and
 * both lateinit Lottie views must be set before either observer fires, because both observers
 * dereference them without null checks. The companion object builds red and blue drawables lazily,
 * once on first access, and all instances share them.
 */
package com.velbeno.ringtone.home.skin

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.PlayButtonControlView
import com.kwai.widget.common.XProgressImageView
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.media.AudioFile
import com.velbeno.ringtone.home.FeedLottieView
import com.velbeno.ringtone.profile.controlviews.DraftItemControlView
import com.velbeno.ringtone.profile.controlviews.DraftItemControlViewModel
import com.velbeno.ringtone.widget.MusicSinWaveView

class FeedSkinController {

    /**
     * Only audio files whose sourceTag equals this value get the animations; for any other item,
     * both views end up hidden.
     */
    val sourceTag = "1001"

    var viewModel: DraftItemControlView? = null
    lateinit var topRightLottieView: FeedLottieView
    lateinit var centerLottieView: FeedLottieView
    var progressView: XProgressImageView? = null
    var sinWaveView: MusicSinWaveView? = null
    var playerControlView: PlayButtonControlView? = null
    var currentItemId = ""


    /**
     * Throws if viewModel, its model, the item value or the observed Boolean is null, or if the
     * item is not a PlayableItem wrapping an AudioFile.
     */
    val visibilityObserver: Observer<Boolean> = Observer {
        val item = (
                viewModel!!.model as DraftItemControlViewModel?
                )!!
                .item
                .value!! as PlayableItem
        val audioFile = item.realItem as AudioFile
        updateLottieVisibility(isVisible = it!!, item = audioFile)
    }

    val playingObserver: Observer<Boolean> = Observer {
        val item = (viewModel!!.model as DraftItemControlViewModel?)!!
            .item
            .value!! as PlayableItem
        val audioFile = item.realItem as AudioFile

        // The observed value is treated as visibility, and the playing state is read separately
        // from playerControl, so the center view depends on both.
        val currentPlayingState = (viewModel!!.model as DraftItemControlViewModel?)!!
            .playerControl
            .playingState
            .value!!


        // The top-right view follows the observed value alone, while the center view needs both
        // the observed value and the playing state. For example, with it=true and state=false,
        // only the top-right view gets play-on-attach, and the center view is GONE.
        topRightLottieView.setPlayOnAttach(it!!)
        centerLottieView.setPlayOnAttach(it && currentPlayingState)
        setLottieVisibility(isVisible = it, item = audioFile, isPlaying = currentPlayingState)
    }


    /**
     * Each getter builds its drawable on the first call and returns that same instance afterwards.
     */
    companion object SkinDrawables {
        fun getRedPlayDrawable2(): Drawable = redPlayLazy.value
        fun getRedPauseDrawable2(): Drawable = redPauseLazy.value
        fun getBluePlayDrawable2(): Drawable = bluePlayLazy.value
        fun getBluePauseDrawable2(): Drawable = bluePauseLazy.value


        private val redFollowBgLazy = lazy {
            DesignDrawables2.colorStateDrawable(R.color.color_FFECEC_alpha54, 1000)
        }

        private val bluePlayLazy = lazy {
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_play, R.color.color_5E2AFF,
                0, false
            )
        }

        private val bluePauseLazy = lazy {
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_suspend, R.color.color_5E2AFF,
                0, false
            )
        }

        private val redPauseLazy = lazy {
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_suspend, R.color.color_FF5E5E,
                0, false
            )
        }


        private val redPlayLazy = lazy {
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_play, R.color.color_FF5E5E,
                0, false
            )
        }

        private val redFollowIconLazy = lazy {
            DesignDrawables2.tintedResDrawable(
                R.drawable.icon_universal_add_default,
                R.color.color_FF2D55
            )
        }

        private val blueFollowBgLazy = lazy {
            DesignDrawables2.colorStateDrawable(R.color.color_5E2AFF_alpha8, 1000)
        }

        private val blueFollowIconLazy = lazy {
            DesignDrawables2.tintedResDrawable(
                R.drawable.icon_universal_add_default,
                R.color.color_5E2AFF
            )
        }
    }


    /**
     * For a matching item, the top-right animation always plays, whatever isVisible is, and its
     * visibility is left unchanged. The center view is shown and played only when isVisible is
     * true. For any other item, both animations stop and only the center view is hidden.
     */
    private fun updateLottieVisibility(
        isVisible: Boolean,
        item: AudioFile
    ) {
        if (item.sourceTag == sourceTag) {
            topRightLottieView.playLottie()
            if (isVisible) {
                centerLottieView.visibility = View.VISIBLE
                centerLottieView.playLottie()
            } else {
                centerLottieView.visibility = View.GONE
                centerLottieView.stopLottie()
            }
        } else {
            centerLottieView.visibility = View.GONE
            topRightLottieView.stopLottie()
            centerLottieView.stopLottie()
        }
    }


    /**
     * Changes visibility only and never starts or stops an animation. A matching item that is
     * visible but not playing shows the top-right view and hides the center view.
     */
    private fun setLottieVisibility(
        isVisible: Boolean,
        item: AudioFile,
        isPlaying: Boolean
    ) {

        if (item.sourceTag == sourceTag) {
            if (isVisible) {
                topRightLottieView.visibility = View.VISIBLE
                if (isPlaying) {
                    centerLottieView.visibility = View.VISIBLE
                } else {
                    centerLottieView.visibility = View.GONE
                }
            } else {
                topRightLottieView.visibility = View.GONE
                centerLottieView.visibility = View.GONE
            }
        } else {
            topRightLottieView.visibility = View.GONE
            centerLottieView.visibility = View.GONE
        }

    }
}
