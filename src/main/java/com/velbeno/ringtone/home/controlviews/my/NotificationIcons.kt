/*
 * Two notification icon drawables, each built on first use and then reused: one from the resource
 * alone and one also given the color_475669 color resource.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

val notify_icon_white: Drawable by lazy {
    DesignDrawables2.resStateDrawable(R.drawable.icon_nav_notification_normal)
}

val notify_icon_gray: Drawable by lazy {
    DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_nav_notification_normal,
        R.color.color_475669,
        0,
        true
    )
}
