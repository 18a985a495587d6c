/*
 * Builds the grey not-liked icon for the detail screen lazily, so every call to
 * getDetailNotLikeDrawable returns the same Drawable instance.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

// Created once on first use.
private val detailNotLikeDrawableLazy = lazy {
    DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_default, R.color.color_99A9BF, 0, true)
}

fun getDetailNotLikeDrawable() : Drawable {
    return detailNotLikeDrawableLazy.value
}
