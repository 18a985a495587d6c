/*
 * Fades a frame's background with swipe progress and slides a canceled swipe's layout back to
 * translation 0.
 */
package com.velbeno.gifshow.fragment.common

import android.widget.FrameLayout
import com.kwai.widget.common.SwipeDismissLayout

class LeftSwipeFadeListener(private val frameLayout: FrameLayout) :
    SwipeDismissLayout.OnSwipeProgressChangedListener {
    override fun onSwipeProgressChanged(layout: SwipeDismissLayout?, progress: Float, translate: Float) {
        // Progress 0.4 gives (1 − 0.4) × 255 = 153, and toInt truncates toward zero.
        frameLayout.background.alpha = ((1 - progress) * 255).toInt()
    }

    override fun onSwipeCanceled(layout: SwipeDismissLayout?) {
        layout?.animate()?.translationX(0f)?.start()
    }
}
