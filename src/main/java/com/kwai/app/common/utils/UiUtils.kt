/*
 * Keyboard, context and activity-result helpers. hideKeyboard finds the focused view and passes it
 * to hideSoftInput, and startActivityForResultWithCallback routes one result through the
 * BaseActivity callback registry.
 */
package com.kwai.app.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.ResultReceiver
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.activity.ResultCallback

fun Context.hideSoftInput(focusView: View, receiver: ResultReceiver?): Boolean {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return imm.hideSoftInputFromWindow(focusView.windowToken, 0, receiver)
}

fun Activity.hideKeyboard(): Boolean {
    // Returns false when the window has no focused view.
    return window.currentFocus?.let { focusView ->
        hideSoftInput(focusView, null)
    } ?: false
}

fun getBaseActivity(context: Context): BaseActivity {
    var baseContext = context
    // Unwraps ContextWrapper layers until one is a BaseActivity; a context that is neither throws.
    while (true) {
        if (baseContext !is BaseActivity) {
            if (baseContext !is ContextWrapper) {
                throw IllegalArgumentException("context can not be cast to BaseActivity")
            }
        } else {
            return baseContext
        }

        baseContext = baseContext.baseContext
    }
}

fun BaseActivity.startActivityForResultWithCallback(intent: Intent,
                                                    requestCode: Int,
                                                    cb: ResultCallback) {
    registerResultCallback(object : ResultCallback {
        override fun onActivityResult(resultRequestCode: Int, resultCode: Int, data: Intent?) {
            // The callback removes itself on the first result it receives, even when the request
            // code differs, in which case cb is never called.
            unregisterResultCallback(this)
            if (requestCode == resultRequestCode) {
                cb.onActivityResult(requestCode, resultCode, data)
            }
        }
    })
    startActivityForResult(intent, requestCode)
}

/**
 * Rounds 24 dp to pixels: density 2.75 gives 66 + 0.5 = 66.5, truncated to 66.
 */
fun Context.getDp24Px(): Int = this.resources.displayMetrics.density.times(24).plus(0.5f).toInt()
