package com.kwai.app.toast

/** A way of showing toasts, with the durations it uses. */
interface ToastPresenter {
    fun getShortDuration(): Long

    fun getLongDuration(): Long

    fun showShortToast(text: String, duration: Long)

    fun showLongToast(text: String, duration: Long)
}
