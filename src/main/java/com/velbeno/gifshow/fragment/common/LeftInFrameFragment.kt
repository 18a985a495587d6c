/*
 * Immersive frame fragment that slides in from the left and can be swiped away. createPlaceholder
 * wraps the content in a SwipeDismissLayout: swipe progress fades the placeholder's background,
 * and dismissal fades that background out and then dismisses the fragment. show makes the
 * container's background fully transparent after the base show.
 */
package com.velbeno.gifshow.fragment.common

import android.animation.ObjectAnimator
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kwai.widget.common.SwipeDismissLayout
import com.velbeno.gifshow.fragment.R

open class LeftInFrameFragment : ImmersiveFrameFragment() {

    override fun createPlaceholder(container: ViewGroup): ViewGroup {
        val placeholder = LayoutInflater.from(container.context)
            .inflate(R.layout.swipeable_frame_placeholder, container, false) as FrameLayout
        val swipeLayout = placeholder.getChildAt(0) as SwipeDismissLayout
        swipeLayout.setSwipeDirection(1)
        // The swipe layout's params are set to fill in both directions, and that same object is
        // passed to addView for the placeholder.
        val layoutParams = swipeLayout.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        container.addView(placeholder, layoutParams)
        swipeLayout.setOnDismissedListener(object : SwipeDismissLayout.OnDismissedListener {
            override fun onDismissed(layout: SwipeDismissLayout) {
                // Animates the background's alpha from its current value down to 0 over 260 ms
                // while dismiss runs.
                ObjectAnimator.ofInt(placeholder.background, "alpha", placeholder.background.alpha, 0).
                    setDuration(260).start()
                this@LeftInFrameFragment.dismiss()
            }
        })
        swipeLayout.setOnSwipeProgressChangedListener(LeftSwipeFadeListener(placeholder))
        return swipeLayout
    }

    override fun show(fm: FragmentManager, targetPlaceHolder: ViewGroup): Int {
        val ret = super.show(fm, targetPlaceHolder)
        fragmentContainer = targetPlaceHolder.parent as ViewGroup
        fragmentContainer.background.alpha = 0
        return ret
    }

    override fun getEnterAnim(): Int = R.anim.slide_in_from_left

    override fun getPopExitAnim(): Int = R.anim.slide_out_to_left
}
