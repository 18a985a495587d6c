/*
 * Defines the look of a play/pause toggle. Every member has a default, so an empty object
 * expression is a complete style, and an implementation can override single members. The default
 * pause and play drawables are built lazily on first use, and every style that does not override
 * them shares the same instances.
 */
package com.kwai.app.component.music.controlviews

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.kwai.app.ringtone.music.player.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
private val defaultPauseDrawable by lazy {
    DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_suspend, R.color.color_5E2AFF, 0, false)
}
private val defaultPlayDrawable by lazy {
    DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_play, R.color.color_5E2AFF, 0, false)
}

interface ButtonStyle {
    val scaleType: ImageView.ScaleType
        get() = ImageView.ScaleType.CENTER_INSIDE
    val pauseDrawable: Drawable
        get() = defaultPauseDrawable
    val playDrawable: Drawable
        get() = defaultPlayDrawable
}
