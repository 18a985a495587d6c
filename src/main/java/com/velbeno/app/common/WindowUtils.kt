package com.velbeno.app.common

import android.view.Window
import com.kwai.app.common.utils.applyStatusBarPadding
import com.kwai.app.common.utils.removeStatusBarPadding
import com.kwai.app.common.utils.setTransparentStatusBar

/**
 * Window styles of the pages; the work is done by the Window extensions of
 * com.kwai.app.common.utils. The home window draws under a transparent status bar; the default
 * style pads the content below it, the promotion style does not.
 */
object WindowUtils {
    @JvmStatic
    fun setupWindow(window: Window) {
        window.setTransparentStatusBar()
    }

    @JvmStatic
    fun applyDefaultStyle(window: Window) {
        window.setTransparentStatusBar().applyStatusBarPadding()
    }

    @JvmStatic
    fun applyStyle(window: Window) = applyDefaultStyle(window)

    @JvmStatic
    fun applyStatusBarStyle(window: Window) = applyDefaultStyle(window)

    @JvmStatic
    fun applyPromotionStyle(window: Window) {
        window.setTransparentStatusBar().removeStatusBarPadding()
    }
}
