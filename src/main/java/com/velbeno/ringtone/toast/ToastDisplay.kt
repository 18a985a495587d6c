/*
 * Shows toasts as an overlay inside the top activity's decor view rather than through the system
 * toast. Short and long requests both go to showToast, which finds or inflates the toastRootView
 * layout, sets the text, and schedules a runnable that hides the view and detaches it after the
 * given delay. The pending runnable is kept in hideRunnable so that a new toast cancels the
 * previous hide before scheduling its own.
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

class ToastDisplay : ToastHandler {

  private var hideRunnable: Runnable? = null

  override fun getShortDuration(): Long = shortDuration

  override fun getLongDuration(): Long = longDuration

  override fun showShort(text: String, l: Long) {
    showToast(text, l)
  }

  override fun showLong(text: String, l: Long) {
    showToast(text, l)
  }

  private fun showToast(toastText: String, l: Long) {
    val appContext = Application.getAppContext()
    val activityStackMonitor = appContext.activityStackMonitor
    val existsActivity = activityStackMonitor.getTopActivity()
    // With no top activity, rootView stays null and the toast is dropped without any output.
    val rootView = existsActivity?.let {
      val decorView = it.window.decorView
      var existsRootView: FrameLayout? = decorView.findViewById<FrameLayout>(R.id.toastRootView)
      if (existsRootView == null) {
        val inflate = LayoutInflater.from(it).inflate(R.layout.app_toast_layout, decorView as ViewGroup, false)
        existsRootView = inflate as FrameLayout
        decorView.addView(existsRootView)
      }
      existsRootView
    }
    rootView?.apply {
      // Stops an earlier toast's hide from removing this view while the new text is showing.
      removeCallbacks(hideRunnable)
      findViewById<TextView>(R.id.toastTextView).text = toastText
      visibility = View.VISIBLE
      hideRunnable = Runnable {
        visibility = View.GONE
        // After removal, the next toast finds no toastRootView and inflates a new one.
        parent?.let {
          (it as ViewGroup).removeView(this)
        }
      }
      postDelayed(hideRunnable, l)
    }
  }

  /**
   * The getters return these values, but the delay actually used is the l that a caller passes to
   * showShort or showLong.
   */
  private var shortDuration: Long = 2000
  private var longDuration: Long = 2000
  private var defaultDuration: Long = 2000
  private var fallbackDuration: Long = 2000
}
