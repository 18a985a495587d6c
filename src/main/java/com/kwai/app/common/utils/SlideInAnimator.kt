/*
 * Moves a view up into place from one view-height below, as an RxJava source that emits one
 * configured ViewPropertyAnimator and then completes. If the view has no height yet, it waits for
 * the first layout pass before doing anything.
 */
package com.kwai.app.common.utils

import android.view.View
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class SlideInAnimator(private val view: View) : ObservableOnSubscribe<ViewPropertyAnimator> {
	override fun subscribe(emitter: ObservableEmitter<ViewPropertyAnimator>) {
		// A height of 0 means the view has not been laid out, so the offset would be zero and
		// nothing would move.
		if (view.height > 0) {
			// The view starts one full height lower, for example 200 px for a 200 px view, and is
			// animated back to 0.
			view.translationY = view.height.toFloat()
			emitter.onNext(view.animate().translationY(0f))
			emitter.onComplete()
		}
		else {
			view.addOneShotLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					view.translationY = view.height.toFloat()
					emitter.onNext(view.animate().translationY(0f))
					emitter.onComplete()
				}
			})
		}
	}
}
