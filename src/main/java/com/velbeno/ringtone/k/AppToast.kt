/*
 * Shows toast text in a view that is injected into the current activity's decor view instead of
 * using a system toast. The toastView getter finds or inflates the toast layout and places it last
 * in the decor view. show() fills in the text, makes the view visible and schedules a hide. The
 * hide removes the view from its parent, so the next show inflates it again.
 */
package com.velbeno.ringtone.k

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kwai.app.toast.ToastHandler
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R

class AppToast : ToastHandler {
    private var shortDurationMs = 2000L
    private var longDurationMs = 3000L
    private var defaultDurationMs = 2000L
    private var normalDurationMs = 2000L

    private var hideTask: Runnable? = null

    /**
     * The duration fields are only reported through these getters. showShort and showLong use the
     * duration argument instead.
     */
    override fun getShortDuration(): Long {
        return shortDurationMs
    }

    override fun getLongDuration(): Long {
        return longDurationMs
    }

    override fun showShort(text: String, duration: Long) {
        show(text, duration)
    }

    override fun showLong(text: String, duration: Long) {
        show(text, duration)
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
    }

    fun show(toastText: String, duration: Long) {
        // With no current activity, the toast is silently dropped.
        val toastView = toastView ?: return
        // Cancels the pending hide from an earlier toast, so it cannot cut short the new text.
        toastView.removeCallbacks(hideTask)

        val textView: TextView = toastView.findViewById(R.id.toastTextView)
        textView.text = toastText
        toastView.visibility = View.VISIBLE

        hideTask = Runnable { hideView(toastView) }
        toastView.postDelayed(hideTask, duration)
    }

    val toastView: View?
        get() {
            val app = Application.getAppContext()
            val currentActivity = app.activityStackMonitor.currentActivity() ?: return null

            val window = currentActivity.window
            val rootView = window.decorView
            var toastView: FrameLayout? = rootView.findViewById(R.id.toastRootView)
            if (toastView == null) {
                val inflater = LayoutInflater.from(currentActivity)
                toastView = inflater.inflate(R.layout.app_toast_layout, rootView as ViewGroup, false) as FrameLayout
                // here we inject {toastView} to the very top of rootView
                rootView.addView(toastView)
            } else {
                // Re-adding the view makes it the last child, so it draws above views added since.
                val parentView = toastView.parent
                if (parentView != null) {
                    (parentView as ViewGroup).removeView(toastView)
                    (rootView as ViewGroup).addView(toastView)
                }
            }
            return toastView
        }
}
