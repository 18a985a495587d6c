/*
 * Holds the two notification icons the title bar swaps between, each built lazily on first access
 * and then reused.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.graphics.drawable.Drawable
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2

val tintedIcon: Drawable by lazy {
    DesignDrawables2.resourceStateDrawable(R.drawable.icon_nav_notification_normal, R.color.color_475669, 0, true)
}

val plainIcon: Drawable by lazy {
    DesignDrawables2.resStateDrawable(R.drawable.icon_nav_notification_normal)
}
