/*
 * Provides a click listener that dismisses the given overlay fragment, whichever view is clicked.
 */
package com.velbeno.ringtone.util

import android.view.View
import com.lsjwzh.dialog.OverlayFragment

class ViewClickHelper {
    class ClickListener(
        private val overlay: OverlayFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            overlay.dismiss()
        }
    }
}
