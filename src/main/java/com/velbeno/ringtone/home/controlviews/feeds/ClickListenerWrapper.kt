/*
 * Every click passes the clicked view straight to the wrapped function.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.view.View

/**
 * 把 Kotlin 函数包装成 [View.OnClickListener]
 */
internal class ClickListenerWrapper(private val listener: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = listener(v)
}
