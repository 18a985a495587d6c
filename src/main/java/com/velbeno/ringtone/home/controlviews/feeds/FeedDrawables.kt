/*
 * Holds two shared drawables for feed cards, each built lazily on first access and then reused by
 * every card that reads it afterwards.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import com.kwai.app.common.utils.DimensionUtils
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

object FeedDrawables {

    val msTipsBgDrawable by lazy {
        DesignDrawables2.colorDrawable(R.color.color_FF2D55, DimensionUtils.dpToPx(1f))
    }

    val like_normal_icon by lazy {
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_light, R.color.color_B8C3D2, 0, true)
    }


}
