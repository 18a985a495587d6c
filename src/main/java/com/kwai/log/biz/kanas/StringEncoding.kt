package com.kwai.log.biz.kanas

// Log text made safe for the log bundle; the work is done by String.toSafe (Utf8Sanitizer.kt).
// A null text stays null.

fun normalizeUtf8(text: String?): String? = text?.toSafe()

@JvmName("normalizeUtf8Of")
fun String?.normalizeUtf8(): String? = this?.toSafe()

fun String?.toSafeUtf8(): String? = this?.toSafe()

fun String?.toSafeUtf8String(): String? = this?.toSafe()

object Utf8Sanitizer {
    @JvmStatic
    fun toSafeUtf8(text: String?): String? = text?.toSafe()

    @JvmStatic
    fun sanitize(text: String?): String? = text?.toSafe()
}

object ContentEncoder {
    @JvmStatic
    fun encode(text: String?): String? = text?.toSafe()
}
