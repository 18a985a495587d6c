package com.velbeno.ringtone.ad.admob

import android.app.Activity
import android.view.ViewGroup

/**
 * Binds the ad network's views to the app: feed ad rows and the home screen's ad session. The ad
 * SDK is not part of the build, so no ad is ever loaded: a feed ad row stays empty and hidden, and
 * the session calls change nothing.
 */
object AdViewBinder {

    /** A feed ad row: with nothing to load, its container is emptied and hidden. */
    @JvmStatic
    fun bind(container: ViewGroup) {
        container.removeAllViews()
        container.visibility = android.view.View.GONE
    }

    @JvmStatic
    fun bind(activity: Activity) {
    }

    @JvmStatic
    fun start() {
    }

    @JvmStatic
    fun release() {
    }
}
