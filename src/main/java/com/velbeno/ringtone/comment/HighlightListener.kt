/*
 * Resets a comment row's background to transparent when its highlight animation ends or is
 * cancelled. Start and repeat do nothing, so any end leaves the row unhighlighted.
 */
package com.velbeno.ringtone.comment

import android.animation.Animator
import android.graphics.Color

class HighlightListener(val holder: CommentItemPresenter) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        holder.rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onAnimationCancel(animation: Animator?) {
        holder.rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onAnimationStart(animation: Animator?) {

    }

}
