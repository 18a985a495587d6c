package com.velbeno.ringtone.home.controlviews.feeds

import com.kwai.app.common.utils.DimensionUtils
import com.velbeno.gifshow.design.util.drawable.DrawableFactory
import com.velbeno.ringtone.R

/**
 * Each drawable is built on first use and then shared by every feed card that uses it.
 */
object FeedDrawables {

    val msTipsBgDrawable by lazy {
        DrawableFactory.createBackground(R.color.color_FF2D55, DimensionUtils.dpToPx(1f))
    }

    val like_normal_icon by lazy {
        DrawableFactory.createTintedDrawable(R.drawable.icon_universal_like_light, R.color.color_B8C3D2, 0, true)
    }


}
