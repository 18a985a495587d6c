/*
 * Runs two lottie animations on a feed card, driven by the card's selected flag, for cards whose
 * skin id equals skinId. bind finds both views, stores the control view and registers two
 * forever-observers on selectedState, so each change runs both of them. One starts or cancels the
 * animations; the other sets play-on-attach flags and recomputes both views' visibility from the
 * flag and the player's playing value. unbind has to follow bind, because observeForever ties to
 * no lifecycle and both observers dereference feedViewModel with !!. The companion holds red and
 * blue play, pause and follow drawables, built lazily.
 */
package com.velbeno.ringtone.home.skin

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.PlayButtonControlView
import com.kwai.kt.extensions.findViewOption
import com.kwai.widget.common.XProgressImageView
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.FeedLottieView
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlView
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.widget.MusicSinWaveView

class FeedSkinController2 {

    // Feed skin id for which the lottie views are shown
    val skinId = "1001"

    var skinTag = ""

    /**
     * Set by bind and cleared by unbind; both observers dereference it and its viewModel with !!,
     * so neither may fire while it is null.
     */
    var feedViewModel: FeedItemControlView? = null

    lateinit var centerLottieView: FeedLottieView

    lateinit var topRightLottieView: FeedLottieView

    lateinit var progressImage: XProgressImageView

    lateinit var followButton: UserFollowButton

    lateinit var sinWaveView: MusicSinWaveView

    lateinit var musicControlView: PlayButtonControlView


    /**
     * Passes the selected flag on as isPlayable, so selection alone decides whether the center
     * animation runs; a null value throws at t!!.
     */
    val playableObserver = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            val model = feedViewModel!!.viewModel!!
            val item = model.item.realItem as RingtoneFeed
            refreshLottieViews(t!!, item)
        }
    }

    /**
     * Gets the same selected flag as playableObserver but also reads the player's current playing
     * value, which must already be set or !! throws. For the matching skin, selected and playing
     * marks the center view to play on attach, and selected alone marks the top-right one.
     */
    val playingStateObserver = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            val model = feedViewModel!!.viewModel!!
            val item = model.item.realItem as RingtoneFeed
            val isPlaying = feedViewModel!!.viewModel!!.playerControl.playing.value!!
            val isPlayable = t!!
            topRightLottieView.setPlayOnAttach(isPlayable)
            centerLottieView.setPlayOnAttach(isPlayable && isPlaying)
            setLottieVisibility(isPlayable, item, isPlaying)
        }
    }

    /**
     * Takes the card's two lottie views and follows its selected flag (the "playable" value both
     * observers receive). Without a view model or without those views nothing is bound.
     */
    fun bind(controlView: FeedItemControlView) {
        val model = controlView.viewModel ?: return
        // A card layout without the two skin animations has nothing to bind.
        centerLottieView = controlView.findViewOption(R.id.centerLottieView) ?: return
        // If this lookup fails, centerLottieView has already been replaced, while feedViewModel
        // and the registered observers stay as they were.
        topRightLottieView = controlView.findViewOption(R.id.topRightLottieView) ?: return
        feedViewModel = controlView
        // observeForever ignores lifecycles, so these registrations last until unbind removes
        // them.
        model.selectedState.observeForever(playableObserver)
        model.selectedState.observeForever(playingStateObserver)
    }

    /** Removes the observers bind added; a second call does nothing. */
    fun unbind() {
        val model = feedViewModel?.viewModel
        model?.selectedState?.removeObserver(playableObserver)
        model?.selectedState?.removeObserver(playingStateObserver)
        feedViewModel = null
    }

    /**
     * For the matching skin the top-right animation always plays and the center view follows
     * isPlayable: true shows and plays it, false hides and cancels it. Any other skin id, or no
     * skin at all, hides the center view and cancels both animations; the top-right view's
     * visibility is left to setLottieVisibility.
     */
    private fun refreshLottieViews(isPlayable: Boolean, feed: RingtoneFeed) {
        val feedSkin = feed.skin
        if (feedSkin?.feedSkin == skinId) {
            topRightLottieView.playAnimation()
            if (isPlayable) {
                centerLottieView.visibility = View.VISIBLE
                centerLottieView.playAnimation()
            } else {
                centerLottieView.visibility = View.GONE
                centerLottieView.cancelAnimation()
            }
        } else {
            centerLottieView.visibility = View.GONE
            topRightLottieView.cancelAnimation()
            centerLottieView.cancelAnimation()
        }
    }

    /**
     * Changes visibility only, never animation state. Worked cases for skin "1001": playable and
     * playing shows both views; playable but paused shows only the top-right view; not playable
     * hides both. A different or missing skin hides both whatever the flags are.
     */
    fun setLottieVisibility(isPlayable: Boolean, feed: RingtoneFeed, isPlaying: Boolean) {
        val feedSkin = feed.skin
        if (feedSkin?.feedSkin == skinId) {
            if (isPlayable) {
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


    /**
     * Each drawable is built once, on first access, and then shared by every controller. The red
     * and blue sets differ only in their tint colours, and each set has play, pause, follow
     * background and follow icon drawables.
     */
    companion object SkinDrawables {
        val redPlayDrawable: Drawable by lazy {
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_play,
                R.color.color_FF5E5E,
                0,
                false
            )
        }

        val redPauseDrawable: Drawable by lazy {
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_suspend,
                R.color.color_FF5E5E,
                0,
                false
            )
        }

        val redFollowBg: Drawable by lazy {
            DesignDrawables2.colorStateDrawable(R.color.color_FFECEC_alpha54, 1000)
        }

        val redFollowIcon: Drawable by lazy {
            DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_add_default, R.color.color_FF2D55)
        }

        val bluePlayDrawable: Drawable by lazy {
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_play,
                R.color.color_5E2AFF,
                0,
                false
            )
        }
        val bluePauseDrawable: Drawable by lazy {
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_suspend,
                R.color.color_5E2AFF,
                0,
                false
            )
        }

        val blueFollowBg: Drawable by lazy {
            DesignDrawables2.colorStateDrawable(R.color.color_5E2AFF_alpha8, 1000)
        }

        val blueFollowIcon: Drawable by lazy {
            DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_add_default, R.color.color_5E2AFF)
        }
    }
}

/** The feed card's skin binder, under the name the card uses. */
typealias FeedSkinBinder = FeedSkinController2
