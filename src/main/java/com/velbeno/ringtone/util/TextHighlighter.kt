package com.velbeno.ringtone.util

import android.text.SpannableString

/**
 * Sets a name or title off from the text around it (bold).
 */
object TextHighlighter {
    @JvmStatic
    fun highlight(text: CharSequence): SpannableString = text.bold()
}
