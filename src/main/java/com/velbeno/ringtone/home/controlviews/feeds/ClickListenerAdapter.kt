/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view straight through.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.view.View

/**
 * Only to implement interface OnClickListener
 */
private class ClickListenerAdapter(
    private val action: (View?)->Unit
) : View.OnClickListener {
  override fun onClick(v: View?) {
    action(v)
  }

}
