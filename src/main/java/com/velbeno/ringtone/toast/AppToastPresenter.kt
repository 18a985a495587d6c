/*
 * Shows toasts as a view placed over the current activity's decor view. Short and long requests
 * both go through showToast. Each call reuses or inflates the toast root, sets its text, cancels
 * the pending hide and schedules a new one. The hide makes the root invisible and detaches it.
 * hideTask is the state shared between calls, and nothing is shown when no activity is current.
 */
package com.velbeno.ringtone.toast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kwai.app.toast.ToastPresenter
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R

class AppToastPresenter : ToastPresenter {
    /**
     * Durations are in milliseconds, as passed to postDelayed; short and long both start at 2000.
     */
    private var shortDuration: Long = 2000
    private var longDuration: Long = 2000
    private var errorDuration: Long = 2000
    private var successDuration: Long = 2000

    private var hideTask: Runnable? = null

    override fun getShortDuration(): Long = shortDuration

    override fun getLongDuration(): Long = longDuration

    override fun showShortToast(text: String, duration: Long) {
        showToast(text, duration)
    }

    override fun showLongToast(text: String, duration: Long) {
        showToast(text, duration)
    }

    private fun showToast(toastText: String, duration: Long) {
        val topActivity = Application.getAppContext()!!.activityStackMonitor.currentActivity()
            ?: return
        // Reuse the toast root already attached to the decor view, or inflate and attach a new one
        val rootView = topActivity.window.decorView.findViewById<View>(R.id.toastRootView)
                as FrameLayout? ?: (LayoutInflater.from(topActivity).inflate(
            R.layout.app_toast_layout,
            topActivity.window.decorView as ViewGroup,
            false
        ) as FrameLayout).also {
            (topActivity.window.decorView as ViewGroup).addView(it)
        }
        // Cancels the previous hide, so toast B shown at 1500 ms after a 2000 ms toast A stays up
        // until 3500 ms instead of being hidden at 2000 ms.
        rootView.removeCallbacks(hideTask)
        rootView.findViewById<TextView>(R.id.toastTextView).text = toastText
        rootView.visibility = View.VISIBLE

        hideTask = Runnable {
            rootView.visibility = View.GONE
            // Detaching the root means the next call finds no toastRootView and inflates a fresh
            // one.
            rootView.parent?.let { (it as ViewGroup).removeView(rootView) }
        }

        rootView.postDelayed(hideTask, duration)
    }
}
