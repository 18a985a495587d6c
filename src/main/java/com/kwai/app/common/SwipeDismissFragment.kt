/*
 * Hosts a fragment inside a swipe-to-dismiss layout whose backdrop fades as the user swipes.
 * createPlaceholder builds a FrameLayout wrapping a SwipeDismissLayout and wires its listeners. A
 * finished swipe fades the frame background out over 260 ms and calls dismiss, while a cancelled
 * swipe animates the layout back into place. attachTo clears the alpha of the placeholder parent's
 * background, which must be non-null.
 */
package com.kwai.app.common

import android.animation.ObjectAnimator
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kwai.app.ringtone.controlviews.R
import com.kwai.widget.common.SwipeDismissLayout
import com.velbeno.utility.ViewUtils

open class SwipeDismissFragment : StatusBarFragment() {

    private lateinit var fragmentContainer: ViewGroup

    final override fun attachTo(fm: FragmentManager, targetPlaceHolder: ViewGroup): Int {
        val id = super.attachTo(fm, targetPlaceHolder)
        fragmentContainer = targetPlaceHolder.parent as ViewGroup
        fragmentContainer.background.alpha = 0
        return id
    }

    final override fun createPlaceholder(container: ViewGroup): ViewGroup {
        val frameLayout = LayoutInflater.from(container.context)
                .inflate(R.layout.swipeable_frame_placeholder, container, false) as FrameLayout
        // The layout file must have a SwipeDismissLayout as the FrameLayout's first child, or this
        // cast throws.
        val swipeLayout = frameLayout.getChildAt(0) as SwipeDismissLayout
        val lp = swipeLayout.layoutParams
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        container.addView(frameLayout, lp)

        swipeLayout.setOnDismissedListener {
            ObjectAnimator.ofInt(frameLayout.background, "alpha", frameLayout.background.alpha, 0)
                    .setDuration(260)
                    .start()
            dismiss()
        }

        // Returns true only when the touch x is below the dismiss threshold for this context.
        swipeLayout.setOnPreSwipeListener { _, x, _ ->
            x < ViewUtils.getDismissThreshold(container.context)
        }

        swipeLayout.setOnSwipeProgressChangedListener(object : SwipeDismissLayout.OnSwipeProgressChangedListener {
            override fun onSwipeProgressChanged(layout: SwipeDismissLayout?, progress: Float, translate: Float) {
                // Maps progress to alpha; for example, progress 0.4 gives (0.6 * 255).toInt() =
                // 153.
                frameLayout.background.alpha = ((1.0f - progress) * 255).toInt()
            }

            override fun onSwipeCanceled(view: SwipeDismissLayout?) {
                view?.animate()?.translationX(0f)?.start()
            }
        })

        return swipeLayout
    }

    final override fun getEnterAnimation(): Int = R.anim.slide_in_from_right

    final override fun getExitAnimation(): Int = R.anim.slide_out_to_right
}
