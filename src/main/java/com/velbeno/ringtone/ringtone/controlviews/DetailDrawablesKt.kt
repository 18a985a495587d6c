package com.velbeno.ringtone.ringtone.controlviews

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.resource.drawable.DrawableFactory
import com.velbeno.ringtone.R

// Created once on first use.
private val detailNotLikeDrawableLazy = lazy {
    // Every call to the getter returns this same Drawable instance.
    DrawableFactory.createIconDrawable(R.drawable.icon_universal_like_default, R.color.color_99A9BF, 0, true)
}

fun getDetailNotLikeDrawable() : Drawable {
    return detailNotLikeDrawableLazy.value
}
