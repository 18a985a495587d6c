package com.kwai.app.common.utils

import android.widget.TextView
import com.lsjwzh.widget.TipsContentContainer

/**
 * Shows a failure in a tips container: the error tip replaces the content, and an error tip that
 * is a TextView shows the failure's message.
 */
object ErrorTipsUtils {
    @JvmStatic
    fun showError(container: TipsContentContainer, error: Throwable) {
        container.showError()
        val message = error.message
        (container.errorView as? TextView)?.let { if (!message.isNullOrEmpty()) it.text = message }
    }
}
