/*
 * Applies one of two colour skins, red or blue, to a ringtone detail control view and keeps a
 * centre Lottie animation in step with playback. bind stores the view model, looks up the child
 * views, styles them from the feed's skin code, sets the animation's starting visibility, and then
 * observes the playing LiveData. Each later change shows and plays, or hides and pauses, the
 * animation. Only a feed whose skin code equals redSkinCode gets red styling; any other value,
 * including a null skin, gets blue.
 */
package com.velbeno.ringtone.home.skin

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.kwai.app.component.music.controlviews.ButtonStyle
import com.kwai.app.component.music.controlviews.PlayToggleButton
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.XProgressImageView
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.ringtone.controlviews.RingtoneDetailControlPresenter
import com.velbeno.ringtone.ringtone.controlviews.RingtoneDetailViewModel
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.widget.MusicSinWaveView
import com.velbeno.utility.ColorUtils

class RingtoneSkinBinder {

    companion object {
        /**
         * All three skin checks compare against this string with plain equality, so a null skin or
         * feedSkin never matches.
         */
        private const val redSkinCode = "1001"
    }

    /**
     * Stays null, and the lateinit views stay unassigned, when bind receives a null model.
     */
    private var detailViewModel: RingtoneDetailViewModel? = null

    /**
     * These are assigned only in bind after the null check; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var centerLottieView: LottieAnimationView
    private lateinit var playButtonView: XProgressImageView
    private lateinit var playButtonControlView: PlayToggleButton
    private lateinit var followActionView: UserFollowButton
    private lateinit var musicWaveView: MusicSinWaveView

    fun bind(controlView: RingtoneDetailControlPresenter, viewModel: RingtoneDetailViewModel?) {
        detailViewModel = viewModel
        if (detailViewModel == null) {
            return
        }
        // The same id is read twice: here through getChild as the toggle whose icons are swapped,
        // and below through findView as the progress ring whose colours are set; the !! throws if
        // getChild returns null.
        playButtonControlView = controlView.getChild<PlayToggleButton>(R.id.playButtonView.toLong())!!
        centerLottieView = controlView.findView(R.id.centerLottieView) as LottieAnimationView
        playButtonView = controlView.findView(R.id.playButtonView) as XProgressImageView
        followActionView =  controlView.findView(R.id.followActionView) as UserFollowButton
        musicWaveView = controlView.findView(R.id.musicWaveView) as MusicSinWaveView

        // Styling runs only here, so a later change to the feed's skin shows up only if bind runs
        // again.
        applyFeedStyle(detailViewModel!!.ringtoneFeed)
        refreshCenterAnimation()

        val lifecycleOwner = controlView.lifecycleOwner
        // The observer is tied to lifecycleOwner and is dropped when that owner is destroyed; each
        // bind call adds another one, and a null value throws at !!.
        detailViewModel?.playerItemViewModel?.playing?.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean?) {
                setAnimationPlaying(value!!)
            }
        })
    }

    /**
     * Example: feedSkin "1001" gives the red palette, while "1002" or a null skin gives blue. Ring
     * and progress colours are resolved to ints first, but setColors receives the resource ids
     * themselves.
     */
    private fun applyFeedStyle(ringtoneFeed: RingtoneFeed) {
        if (ringtoneFeed.skin?.feedSkin == redSkinCode) {
            playButtonView.setRingColor(ColorUtils.getColor(R.color.color_FFD5D5))
            playButtonView.setProgressColor(ColorUtils.getColor(R.color.color_FF5E5E))

            playButtonControlView.updateButtonStyle(RedSkinStyle())

            followActionView.background = DesignDrawables2.colorDrawable(R.color.color_FFECEC_alpha54, 1000)
            followActionView.iconDrawable = DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_add_default, R.color.color_FF2D55)
            followActionView.setTextColor(ColorUtils.getColor(R.color.color_FF2D55))
            musicWaveView.setColors(R.color.color_FF1223_alpha38, R.color.color_FF1223_alpha24, R.color.color_FF1223_alpha12)
        } else {
            playButtonView.setRingColor(ColorUtils.getColor(R.color.color_5E2AFF_alpha24))
            playButtonView.setProgressColor(ColorUtils.getColor(R.color.color_5E2AFF))

            playButtonControlView.updateButtonStyle(BlueSkinStyle())
            followActionView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 1000)
            followActionView.iconDrawable = DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_add_default, R.color.color_5E2AFF)
            followActionView.setTextColor(ColorUtils.getColor(R.color.color_5E2AFF))
            musicWaveView.setColors(R.color.color_5E2AFF_alpha38, R.color.color_5E2AFF_alpha24, R.color.color_5E2AFF_alpha12)
        }
    }

    /**
     * Sets only visibility and never starts the animation. With the red skin, true shows it and
     * false hides it. If playing has no value yet, the method returns and leaves visibility as it
     * was. Any other skin always hides it.
     */
    private fun refreshCenterAnimation() {
        val feed = detailViewModel?.ringtoneFeed ?: return
        if (feed?.skin?.feedSkin == redSkinCode) {
            val playing = detailViewModel?.playerItemViewModel?.playing?.value ?: return
            if (playing) {
                centerLottieView.visibility = View.VISIBLE
            } else {
                centerLottieView.visibility = View.GONE
            }
        } else {
            centerLottieView.visibility = View.GONE
        }
    }

    /**
     * Unlike refreshCenterAnimation, this method also plays or pauses. Example: red skin with true
     * gives VISIBLE and playAnimation, while the blue skin gives GONE and pauseAnimation whatever
     * the value.
     */
    private fun setAnimationPlaying(playing: Boolean) {
        if (detailViewModel!!.ringtoneFeed.skin?.feedSkin == redSkinCode) {
            if (playing) {
                centerLottieView.visibility = View.VISIBLE
                centerLottieView.playAnimation()
            } else {
                centerLottieView.visibility = View.GONE
                centerLottieView.pauseAnimation()
            }
        } else {
            centerLottieView.visibility = View.GONE
            centerLottieView.pauseAnimation()
        }
    }

    /**
     * Both styles return the shared lazy drawables from SkinDrawables, so every instance hands
     * back the same Drawable objects.
     */
    private class RedSkinStyle : ButtonStyle {
        override val pauseDrawable: Drawable
            get() = SkinDrawables.redPauseDrawable

        override val playDrawable: Drawable
            get() = SkinDrawables.redPlayDrawable
    }

    private class BlueSkinStyle : ButtonStyle {
        override val pauseDrawable: Drawable
            get() = SkinDrawables.bluePauseDrawable

        override val playDrawable: Drawable
            get() = SkinDrawables.bluePlayDrawable
    }
}
