/*
 * Holds one like-icon drawable tinted color_99A9BF, created on first access and then shared by
 * every caller.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.graphics.drawable.Drawable
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2

object DetailDrawableHolder {
    val detailNotLikeDrawable: Drawable by lazy {
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_default,R.color.color_99A9BF, 0, true)
    }
}
