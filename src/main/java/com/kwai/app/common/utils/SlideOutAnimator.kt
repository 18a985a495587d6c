/*
 * Pushes a view down by its own height as an RxJava source that emits one configured
 * ViewPropertyAnimator and then completes. Before layout it waits for the first layout pass, so
 * the distance is the real measured height.
 */
package com.kwai.app.common.utils

import android.view.View
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class SlideOutAnimator(private val view: View) : ObservableOnSubscribe<ViewPropertyAnimator> {
	override fun subscribe(emitter: ObservableEmitter<ViewPropertyAnimator>) {
		if (view.height > 0) {
			// The target is absolute, so a view already moved part of the way still ends exactly
			// one height down.
			emitter.onNext(view.animate().translationY(view.height.toFloat()))
			emitter.onComplete()
		}
		else {
			view.addOneShotLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					emitter.onNext(view.animate().translationY(view.height.toFloat()))
					emitter.onComplete()
				}
			})
		}
	}
}
