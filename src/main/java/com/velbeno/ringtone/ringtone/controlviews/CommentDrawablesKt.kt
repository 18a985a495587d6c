/*
 * Lazily creates two drawables on first access, which every comment row then reuses: the unliked
 * like icon and the outline shown behind the author badge.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.gifshow.design.drawable.DesignDrawables2

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.res.drawable.DrawableFactory
import com.velbeno.ringtone.R
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ViewUtils

val notLikeDrawable: Drawable by lazy {
    DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_universal_like_light,
        R.color.color_B8C3D2,
        0,
        true
    )
}
val is_author_bg: Drawable by lazy {
    // The stroke width is 2dp, converted to pixels through the global context, so it stays the
    // same physical thickness on every screen density.
    DrawableFactory.createStrokeDrawable(R.color.color_5E2AFF, ViewUtils.dip2px(GlobalConfig.CONTEXT, 2.0f))
}
