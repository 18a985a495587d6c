/*
 * Two notification icons built from the same resource, one plain and one tinted with color_475669.
 * Each is built lazily once and then shared.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

internal val notify_icon_white: Drawable by lazy {
    DesignDrawables2.resStateDrawable(
        R.drawable.icon_nav_notification_normal
    )
}

internal val notify_icon_gray: Drawable by lazy {
    DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_nav_notification_normal,
        R.color.color_475669,
        0,
        true
    )
}
