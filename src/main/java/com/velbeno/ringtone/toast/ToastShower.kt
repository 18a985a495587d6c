/*
 * Shows toast text as a view inside the current activity's window. display finds the toast
 * FrameLayout in the decor view, or inflates and attaches one, then sets the text. It then posts a
 * runnable that hides and detaches the view after the given duration. hideRunnable is kept between
 * calls so that a new toast cancels the pending hide from the previous one.
 */
package com.velbeno.ringtone.toast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kwai.app.toast.ToastStrategy
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.Application

class ToastShower : ToastStrategy {

    private val defaultDuration: Long = 2_000

    /**
     * Short and long toasts both last 2 seconds by default.
     */
    override val shortDuration: Long
        get() = defaultDuration

    override val longDuration: Long
        get() = defaultDuration

    private val maxDuration = 2000L

    private var hideRunnable: Runnable? = null

    override fun showShort(text: String, duration: Long) {
        display(text, duration)
    }

    override fun showLong(text: String, duration: Long) {
        display(text, duration)
    }

    private fun display(toastText: String, duration: Long) {
        // With no current activity, the method returns and nothing is shown.
        val rootView = Application.getAppContext().activityStackMonitor.currentActivity?.run {
            val decorView = this.window.decorView
            val toastRootView = (decorView.findViewById<FrameLayout>(R.id.toastRootView)
                ?: (LayoutInflater.from(this)
                .inflate(R.layout.app_toast_layout, decorView as ViewGroup, false) as FrameLayout)
                .also { decorView.addView(it) })
            toastRootView
        } ?: return
        // Cancelling first restarts the timer, so a quick second toast stays up for its full
        // duration.
        rootView.removeCallbacks(hideRunnable)
        rootView.findViewById<TextView>(R.id.toastTextView).text = toastText
        rootView.visibility = View.VISIBLE
        hideRunnable = Runnable {
            rootView.visibility = View.GONE
            // Detaching the view means the next display inflates a fresh overlay.
            if (rootView.parent != null) {
                (rootView.parent as ViewGroup).removeView(rootView)
            }
        }.also {
            rootView.postDelayed(it, duration)
        }
    }
}
