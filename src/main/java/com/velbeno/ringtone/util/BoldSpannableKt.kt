/*
 * Wraps any text in a new spannable string styled bold across its full length.
 */
package com.velbeno.ringtone.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

fun CharSequence.toBold(): SpannableString {
  val spannable = SpannableString(this)
  // Exclusive flags keep text later inserted at either end plain.
  spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
  return spannable
}
