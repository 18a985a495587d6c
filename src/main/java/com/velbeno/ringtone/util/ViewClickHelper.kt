package com.velbeno.ringtone.util

import android.view.View
import com.lsjwzh.dialog.c

class ViewClickHelper {
    class ClickListener(
        private val overlay: c
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            overlay.b_()
        }
    }
}
