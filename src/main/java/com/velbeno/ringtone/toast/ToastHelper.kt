/*
 * Shows toasts as an overlay inside the current activity's window. Short and long requests both go
 * to showToast. It reuses or inflates a toastRootView in the decor view, sets the text, and
 * schedules a runnable that hides and detaches the view after the given duration. With no current
 * activity, nothing is shown.
 */
package com.velbeno.ringtone.toast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kwai.app.toast.ToastHandler
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.Application

class ToastHelper : ToastHandler {
    /**
     * Holds the pending hide for the latest toast; it is cancelled on the root view when the next
     * toast is shown, so an older timer cannot cut the new one short.
     */
    private var hideRunnable: Runnable? = null


    override fun getShortDuration(): Long {
        return shortDuration
    }

    override fun getLongDuration(): Long {
        return longDuration
    }

    override fun showShort(text: String, duration: Long) {
        showToast(text, duration)
    }

    override fun showLong(text: String, duration: Long) {
        showToast(text, duration)
    }

    private fun showToast(toastText: String, duration: Long) {
        val app = Application.getAppContext()

        val am = app.activityStackMonitor
        val currentActivity = am.currentActivity()
        val toastRootView = if (currentActivity == null) null else {
            val window = currentActivity.window
            val decorView = window.decorView
            val toastRootView = decorView.findViewById<FrameLayout>(R.id.toastRootView)
            // After a hide, the view has been removed from the decor view, so the next toast
            // inflates a fresh one.
            if (toastRootView != null) {
                toastRootView
            } else {
                val layoutInflater = LayoutInflater.from(currentActivity)
                // With attachToRoot false, the layout params are generated for decorView and the
                // view is then added explicitly.
                val tipToastRootView = layoutInflater.inflate(R.layout.app_toast_layout, decorView as ViewGroup, false) as FrameLayout
                decorView.addView(tipToastRootView)
                tipToastRootView
            }
        }
        if (toastRootView != null) {
            toastRootView.removeCallbacks(hideRunnable)
            val textView = toastRootView.findViewById<TextView>(R.id.toastTextView)
            textView.text = toastText
            toastRootView.visibility = View.VISIBLE
            hideRunnable = Runnable {
                toastRootView.visibility = android.view.View.GONE
                val parent = toastRootView.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(toastRootView)
                }
            }
            toastRootView.postDelayed(hideRunnable, duration)
        }
    }

    /**
     * getShortDuration and getLongDuration both report 2000; showToast uses only the duration
     * argument passed to it.
     */
    private var shortDuration = 2000L

    private var longDuration = 2000L

    private var tipDuration = 2000L

    private var errorDuration = 2000L
}
