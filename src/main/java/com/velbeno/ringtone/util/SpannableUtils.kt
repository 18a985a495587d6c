/*
 * Wraps any char sequence in a SpannableString with a bold span over its full length, so "abc"
 * gets a span from 0 to 3.
 */
package com.velbeno.ringtone.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

fun CharSequence.bold(): SpannableString {
    val sp = SpannableString(this)
    sp.setSpan(StyleSpan(Typeface.BOLD), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sp
}
