/*
 * Kotlin extensions on View: they reach the hosting activity, attach a touch callback, run a
 * listener on only the next layout pass, show or hide the soft keyboard, and convert dp to pixels.
 */
package com.kwai.app.common.utils

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.velbeno.app.common.BaseActivity

/**
 * The activity is resolved from the view's context on each read.
 */
val View.component: BaseActivity
	get() = UiUtils.getBaseActivity(context)

fun View.postOnActionDown(runnableOnActionDown: Runnable) {
	TouchFeedback.attachTouchFeedback(this, runnableOnActionDown)
}

/**
 * Returns the view so calls can be chained.
 */
fun View.addOneShotLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener): View {
	viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
		override fun onGlobalLayout() {
			// The wrapper removes itself before calling the listener, so the listener runs once
			// even if it causes another layout pass.
			viewTreeObserver.removeOnGlobalLayoutListener(this)
			listener.onGlobalLayout()
		}
	})

	return this
}

fun View.showSoftInput2() {
	val inputMethodManager =
		context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
	inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED)
}

fun View.hideSoftInput() {
	val inputMethodManager =
		context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
	// Hiding goes through the view's window token, so the view must be attached to a window.
	inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.dpToPx(dp: Float): Int {
	val scale = context.resources.displayMetrics.density
	// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
	// 0.5 = 5.
	return (dp * scale + 0.5f).toInt()
}
