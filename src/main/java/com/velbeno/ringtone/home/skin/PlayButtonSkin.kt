/*
 * Themes a draft item's play control in one of two color schemes and keeps a center Lottie
 * animation in step with the item's checked and playing states. applyThemeColors binds a
 * DraftItemControlView, looks up its child views, colors them by item id, sets the initial center
 * visibility and then registers two observers; unbind removes those observers and drops the view
 * reference. Both observers read the current item from the bound view's view model, so they depend
 * on applyThemeColors having run first. Only the item whose id string equals redItemId gets the
 * red scheme and can show the center animation; every other item gets the blue scheme with the
 * animation hidden.
 */
package com.velbeno.ringtone.home.skin

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.ButtonStyle
import com.kwai.app.component.music.controlviews.PlayToggleButton
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.XProgressImageView
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.media.AudioItem
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.FeedLottieView
import com.velbeno.ringtone.profile.controlviews.DraftItemControlView
import com.velbeno.ringtone.widget.MusicSinWaveView
import com.velbeno.utility.ColorUtils

/**
 * Play button skin
 */
class PlayButtonSkin {

    /**
     * Set by applyThemeColors and cleared by unbind; both observers dereference it with !!, so
     * they rely on it being set while they are registered.
     */
    private var controlView: DraftItemControlView? = null

    /**
     * Compared against item.id.toString(), so the match is on the string form of the id.
     */
    private val redItemId = "1001"

    // region skin controls
    private lateinit var playButtonControlView: PlayToggleButton
    private lateinit var centerLottieView: FeedLottieView
    private lateinit var playButtonView: XProgressImageView
    private lateinit var expendWaveView: MusicSinWaveView
    // endregion

    // region observers

    /**
     * audio item 当前播放状态
     */
    private val playStateObserver = Observer<Boolean> { t ->
        val audioItem = (controlView!!.viewModel!!.item!! as PlayableItem<*>).realItem as AudioItem
        // For the red item the animation is shown and played while playing is true; for any other
        // item it is hidden and cancelled.
        updateLottieState(t!!, audioItem) // 动画
    }

    /**
     * 控件选中状态
     */
    private val selectedValueObserver = Observer<Boolean> { t ->
        if (t != null) {
            // A null checked value is ignored entirely.
            val audioItem = (controlView!!.viewModel!!.item!! as PlayableItem<*>).realItem as AudioItem
            val playing = controlView?.viewModel?.playerViewModel?.playing?.value
            // When playing has no value yet, the animation is neither started nor paused; it only
            // runs when the item is both checked and playing.
            playing?.apply {
                if (t && playing) centerLottieView.playAnimation() else centerLottieView.pauseAnimation()
            }
            // playing is passed even when null; updateCenterVisibility then leaves visibility
            // unchanged for a checked red item.
            updateCenterVisibility(t, audioItem, playing) // 动画
        }
    }
    // endregion

    fun applyThemeColors(controlView: DraftItemControlView) {
        // Without a view model nothing is bound, and any earlier controlView is kept.
        if (controlView.viewModel == null) {
            return
        }

        this.controlView = controlView

        // The same id is resolved here through getChild as a PlayToggleButton and below through
        // findView as an XProgressImageView; the first receives the button style, the second the
        // ring and progress colors.
        playButtonControlView = controlView.getChild<PlayToggleButton>(R.id.playButtonView.toLong())!!
        centerLottieView = controlView.findView(R.id.centerLottieView)
        playButtonView = controlView.findView(R.id.playButtonView)
        expendWaveView = controlView.findView(R.id.expendWaveView)

        // checkedState must already hold a value, or this throws.
        val selectValue = controlView.viewModel!!.checkedState.value!!
        val playing = controlView.viewModel?.playerViewModel?.playing?.value
        val audioItem = controlView.viewModel!!.item!!.realItem
                as AudioItem


        // Colors go first so the views are themed before visibility is decided.
        applyItemColors(audioItem)
        updateCenterVisibility(selectValue, audioItem, playing)

        // register observers
        controlView.viewModel?.playerViewModel?.playing?.observe(controlView.lifecycleOwner,
                playStateObserver)
        // playing is tied to the lifecycle owner, but checkedState uses observeForever, so only
        // unbind removes this observer.
        controlView.viewModel!!.checkedState.observeForever(selectedValueObserver)
    }

    /**
     * clear
     */
    fun unbind() {
        // Returns early when never bound or already unbound, so repeated calls do nothing.
        val view = controlView ?: return

        // remove observer
        view.viewModel?.playerViewModel?.playing?.removeObserver(playStateObserver)
        view.viewModel?.checkedState?.removeObserver(selectedValueObserver)

        controlView = null
    }

    /**
     * Not reset by unbind, so an instance rebound to the same item keeps its earlier colors
     * without repainting.
     */
    private var lastItemId: String = ""

    private fun applyItemColors(item: AudioItem) {
        // Skips repainting when the id matches the last themed one, e.g. binding item 42 twice in
        // a row paints only once.
        if (item.id.toString() == lastItemId) {
            return
        }

        if (item.id.toString() == redItemId) {
            playButtonView.setRingColor(ColorUtils.getColor(R.color.color_FFD5D5))
            playButtonView.setProgressColor(ColorUtils.getColor(R.color.color_FF5E5E))
            playButtonControlView.updateButtonStyle(RedSkinProvider())
            // setColors takes color resource ids, while the ring and progress calls take colors
            // already resolved through ColorUtils.getColor.
            expendWaveView.setColors(R.color.color_FF1223_alpha38,
                    R.color.color_FF1223_alpha24,
                    R.color.color_FF1223_alpha12)
        } else {
            playButtonView.setRingColor(ColorUtils.getColor(R.color.color_5E2AFF_alpha24))
            playButtonView.setProgressColor(ColorUtils.getColor(R.color.color_5E2AFF))
            playButtonControlView.updateButtonStyle(BlueSkinProvider())
            expendWaveView.setColors(R.color.color_5E2AFF_alpha38,
                    R.color.color_5E2AFF_alpha24,
                    R.color.color_5E2AFF_alpha12)
        }

        // Recorded only after all views are painted.
        lastItemId = item.id.toString()
    }

    // region 动画绘制
    private fun updateLottieState(playing: Boolean, audioItem: AudioItem) {
        // Unlike updateCenterVisibility, this ignores the checked state and also starts or cancels
        // the animation, not just its visibility.
        if (audioItem.id.toString() == redItemId) {
            if (playing) {
                centerLottieView.visibility = View.VISIBLE
                centerLottieView.playAnimation()
            } else {
                centerLottieView.visibility = View.GONE
                centerLottieView.cancelAnimation()
            }
        } else {
            centerLottieView.visibility = View.GONE
            centerLottieView.cancelAnimation()
        }
    }

    /**
     * For the red item: checked and playing true gives VISIBLE, checked with playing null leaves
     * visibility as it was, and unchecked gives GONE. Any other item always gives GONE.
     */
    private fun updateCenterVisibility(selectValue: Boolean,
                                       audioItem: AudioItem,
                                       playing: Boolean?) {
        if (audioItem.id.toString() == redItemId) {
            if (selectValue) {
                playing?.apply {
                    if (this) centerLottieView.visibility = View.VISIBLE
                    else centerLottieView.visibility = View.GONE
                }
            } else {
                centerLottieView.visibility = View.GONE
            }
        } else {
            centerLottieView.visibility = View.GONE
        }
    }
    // endregion

    // region skin drawable provider

    companion object {
        /**
         * Lazy companion values are built on first access and then shared by every PlayButtonSkin
         * instance and every provider.
         */
        private val redPauseDrawable by lazy {
            DesignDrawables2.resourceStateDrawable(
                    R.drawable.icon_universal_suspend,
                    R.color.color_FF5E5E,
                    0, false)
        }
        private val redPlayDrawable by lazy {
            DesignDrawables2.resourceStateDrawable(
                    R.drawable.icon_universal_play,
                    R.color.color_FF5E5E,
                    0, false)
        }
        private val bluePauseDrawable by lazy {
            DesignDrawables2.resourceStateDrawable(
                    R.drawable.icon_universal_suspend,
                    R.color.color_5E2AFF,
                    0, false)
        }

        private val bluePlayDrawable by lazy {
            DesignDrawables2.resourceStateDrawable(
                    R.drawable.icon_universal_play,
                    R.color.color_5E2AFF,
                    0, false)
        }

        private val redFollowBg by lazy { DesignDrawables2.colorDrawable(R.color.color_FFECEC_alpha54, 1000) }

        private val blueFollowBg by lazy { DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 1000) }

        private val redFollowIcon by lazy {
            DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_add_default, R.color.color_FF2D55)
        }

        private val blueFollowIcon by lazy {
            DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_add_default, R.color.color_5E2AFF)
        }
    }

    /**
     * A new provider is created on each repaint, but its getters return the shared companion
     * drawables, so no drawable is rebuilt.
     */
    class RedSkinProvider : ButtonStyle {
        override val pauseDrawable: Drawable get() = redPauseDrawable
        override val playDrawable: Drawable get() = redPlayDrawable
    }

    class BlueSkinProvider : ButtonStyle {
        override val pauseDrawable: Drawable get() = bluePauseDrawable
        override val playDrawable: Drawable get() = bluePlayDrawable
    }
    // endregion
}
