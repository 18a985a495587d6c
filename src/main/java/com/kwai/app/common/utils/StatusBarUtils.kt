/*
 * Chainable OverlayFragment helpers that set status bar styling on the host window, and do nothing
 * when the fragment has no activity or window.
 */
package com.kwai.app.common.utils

import android.os.Build
import android.view.View
import com.lsjwzh.dialog.OverlayFragment

fun OverlayFragment.enableStatusBarPadding() : OverlayFragment {
    activity?.window?.setTransparentStatusBar()
    return this
}

fun OverlayFragment.disableStatusBarPadding() : OverlayFragment {
    activity?.window?.setLightStatusBar()
    return this
}

fun OverlayFragment.setFullscreenLayout() : OverlayFragment {
    activity?.run {
        window?.let { window->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decor: View = window.decorView
                val ui = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // This assignment replaces every other system UI flag on the decor view; below API
                // 23 nothing changes.
                decor.systemUiVisibility = ui
            }
        }
    }
    return this
}
