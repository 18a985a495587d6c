package com.kwai.app.toast

/** A way of showing toasts, with the durations it uses. */
interface ToastStrategy {
    val shortDuration: Long
    val longDuration: Long

    fun showShort(text: String, duration: Long)

    fun showLong(text: String, duration: Long)
}
