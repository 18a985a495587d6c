/*
 * Plays a Lottie "like" animation inside likeAnimContainer, which also serves as this control
 * view's root. It plays either where the user tapped or centred in the container. showLike takes a
 * view from recycledViews or, while fewer than LikeAnimConstants.maxViews exist, creates and adds
 * a new one. It then sizes and positions that view and hands it to playAnimation. The listener
 * attached there hides the view and puts it back into recycledViews when the animation ends or is
 * cancelled, so the pool is shared between showLike and those callbacks.
 */
package com.kuaishou.solar.video.detail.controlview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.kwai.app.common.utils.DimensionUtils
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.EmptyViewModel
import java.util.LinkedList
import java.util.Random

class CenterLikeAnimCV(val likeAnimContainer: ViewGroup) : BaseControlView<EmptyViewModel, View>() {
    private var viewCount = 0
    private var activeCount = 0
    private val recycledViews = LinkedList<LottieAnimationView>()

    /**
     * Computed once, on first use, so the dp-to-px conversion happens after the app is running
     * rather than at construction.
     */
    private val centerLikeViewSize: Int by lazy {
        DimensionUtils.dpToPx(200f)
    }

    private val random = Random()

    override fun onBindViewModel(vm: EmptyViewModel) {
        super.onBindViewModel(vm)
    }

    override fun createRootView(): View {
        return likeAnimContainer
    }

    /**
     * nextInt(53) yields 0..52; adding -26 gives a tilt of -26..26 degrees.
     */
    private fun randomRotation(): Int {
        return random.nextInt(LikeAnimConstants.rotationRange) + LikeAnimConstants.rotationOffset
    }

    /**
     * Any coordinate at or below -1, for example showLike(-1f, -1f), centres the animation instead
     * of placing it at a touch point.
     */
    fun showLike(x: Float, y: Float) {
        if (fragmentActivity != null) {
            val onTheScreen = x > -1 && y > -1
            val size = centerLikeViewSize
            var likeView = recycledViews.poll()
            if (likeView == null) {
                // With the pool empty and the cap of views already created, this like is dropped
                // rather than reusing a view that is still playing.
                if (viewCount == LikeAnimConstants.maxViews) {
                    return
                } else {
                    likeView = LottieAnimationView(fragmentActivity!!)
                    likeView.loop(false)
                    likeView.useHardwareAcceleration(true)
                    likeAnimContainer.addView(likeView, FrameLayout.LayoutParams(size, size))
                    viewCount++
                }
            }
            val layoutParams = likeView.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = size
            layoutParams.height = size
            if (onTheScreen) {
                likeView.translationX = x - size.toFloat() / 2
                // Puts the touch point 68% of the way down the view, for example y=1000 with
                // size=600 gives translationY 1000 - 408 = 592.
                likeView.translationY = y - size.toFloat() * LikeAnimConstants.translateYFactor
                likeView.rotation = randomRotation().toFloat()
                layoutParams.gravity = Gravity.TOP or Gravity.LEFT
            } else {
                likeView.translationX = 0f
                likeView.translationY = 0f
                likeView.rotation = 0f
                layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
            }
            // Reassigning layoutParams is what makes the changed size and gravity take effect.
            likeView.layoutParams = layoutParams
            playAnimation(likeView)
        }
    }

    private fun playAnimation(animView: LottieAnimationView) {
        animView.cancelAnimation()
        animView.pauseAnimation()
        animView.setAnimation(com.velbeno.ringtone.R.raw.detail_center_like_anim)
        animView.visibility = View.VISIBLE
        // A new listener is added on every play, and each callback removes itself, so listeners do
        // not build up on a reused view.
        animView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                if (fragment != null) {
                    animView.visibility = View.VISIBLE
                    activeCount++
                    animView.bringToFront()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                if (fragment != null) {
                    animView.removeAnimatorListener(this)
                    animView.visibility = View.INVISIBLE
                    activeCount--
                    recycledViews.offer(animView)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (fragment != null) {
                    animView.removeAnimatorListener(this)
                    animView.visibility = View.INVISIBLE
                    activeCount--
                    recycledViews.offer(animView)
                }
            }
        })
        animView.playAnimation()
    }
}
