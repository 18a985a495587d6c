/*
 * Lazily builds one shared like-icon state drawable, tinted grey, on first use and then reuses it.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

val commentNotLikeDrawable by lazy {
    (DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_universal_like_light,
        R.color.color_B8C3D2,
        0,
        true
    ))
}
