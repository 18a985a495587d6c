/*
 * Creates two drawables lazily on first read and reuses them across comment rows afterwards: a
 * like icon tinted for the not-liked state, and a colour drawable for the author badge built with
 * a 2dp value converted to pixels.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.graphics.drawable.Drawable
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.utility.AppContext
import com.velbeno.utility.DisplayUtils

private val notLikeDrawableLazy = lazy {
    DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_light, R.color.color_B8C3D2, 0, true)
}

val notLikeDrawable by notLikeDrawableLazy

private val authorBackgroundLazy = lazy {
    DesignDrawables2.colorDrawable(R.color.color_5E2AFF, DisplayUtils.dipToPixels(AppContext.context, 2f))
}

val is_author_bg by authorBackgroundLazy
