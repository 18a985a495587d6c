package com.velbeno.ringtone.edit.utils

import java.util.regex.Pattern

/**
 * Finds the link in pasted or copied share text, where the link sits among other words.
 */
object ExtractTextUtils {
    private val linkPattern = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+")

    /** The first http(s) link in the text, or null when it holds none. */
    @JvmStatic
    fun extractUrl(text: CharSequence?): String? {
        if (text == null) return null
        val matcher = linkPattern.matcher(text)
        return if (matcher.find()) matcher.group() else null
    }

    @JvmStatic
    fun extract(text: CharSequence?): String? = extractUrl(text)
}
