/*
 * Slides a dimmed dialog fragment's content view in when its view is created, and slides it out
 * before dismissing. Each animation comes from an Observable built over the content view, and a
 * consumer starts the ViewPropertyAnimator that the Observable emits. On exit, the consumer first
 * adds an end listener, so the base dismiss runs through performDefaultExit only after the
 * slide-out finishes.
 */
package com.kwai.app.common

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.AnimatorListenerAdapterCompat
import android.view.View
import android.view.ViewPropertyAnimator
import com.kwai.app.common.utils.SlideInAnimator
import com.kwai.app.common.utils.SlideOutAnimator
import com.lsjwzh.dialog.DimmedDialogFragment
import io.reactivex.Observable
import io.reactivex.functions.Consumer

open class AnimatedViewFragment : DimmedDialogFragment() {

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView?.run {
            Observable.create(SlideInAnimator(this)).subscribe(AnimatorStarter)
        }
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    final override fun dismiss() {
        // subscribe returns a non-null Disposable, so the elvis branch runs only when contentView
        // is null, which dismisses at once without animation.
        contentView?.run {
            Observable.create(SlideOutAnimator(this))
                    .subscribe(ExitAnimationConsumer(this@AnimatedViewFragment))
        } ?: super.dismiss()
    }

    /**
     * This is the base dismiss, reached only from the slide-out end listener.
     */
    protected fun performDefaultExit() {
        super.dismiss()
    }

    private object AnimatorStarter : Consumer<ViewPropertyAnimator> {
        override fun accept(animator: ViewPropertyAnimator) {
            animator.start()
        }
    }

    private class ExitAnimationConsumer(private val fragment: AnimatedViewFragment) : Consumer<ViewPropertyAnimator> {
        override fun accept(animator: ViewPropertyAnimator) {
            animator.setListener(object : AnimatorListenerAdapterCompat() {
                override fun doOnAnimationEnd(animator: Animator) {
                    fragment.performDefaultExit()
                }
            }).start()
        }
    }
}
