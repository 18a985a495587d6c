/*
 * Top-level lazy drawables shared by every MusicControlHolder: the normal and liked like icons,
 * which differ only in tint colour, and the tinted not-downloaded icon. Each is created on first
 * access and reused afterwards.
 */
package com.kwai.app.liblocker.ui

import android.graphics.drawable.Drawable
import com.kwai.app.liblocker.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
val like_normal_icon: Drawable by lazy {
    DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_large,
            R.color.color_000000_alpha72, 0, true)
}

val no_download_icon: Drawable by lazy {
    DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_download_large,
        R.color.color_000000_alpha72)
}

val like_liked_icon: Drawable by lazy {
    DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_large,
        R.color.color_FF2D55,
        0, true)
}
