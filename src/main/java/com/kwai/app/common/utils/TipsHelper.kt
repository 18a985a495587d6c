package com.kwai.app.common.utils

import com.lsjwzh.widget.TipsContentContainer
import com.velbeno.app.error.ErrorReporter

/**
 * Tips shown over a list container.
 */
object TipsHelper {
    /** The container's error state, and the error reported (toasted) to the user. */
    @JvmStatic
    fun showError(container: TipsContentContainer, error: Throwable) {
        container.showError()
        ErrorReporter.report(error)
    }
}
