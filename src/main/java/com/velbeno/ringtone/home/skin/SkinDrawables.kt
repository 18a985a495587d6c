/*
 * Holds four app-wide play and pause icons, one for each icon and skin colour. Each is built
 * through DesignDrawables2.resourceStateDrawable on first access and then reused by the button
 * styles.
 */
package com.velbeno.ringtone.home.skin

import android.graphics.drawable.Drawable

import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

object SkinDrawables {
    /**
     * lazy uses its default synchronized mode, so concurrent first reads still build only one
     * instance.
     */
    val bluePlayDrawable: Drawable by lazy {
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_play, R.color.color_5E2AFF, 0, false)
    }
    val bluePauseDrawable: Drawable by lazy {
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_suspend, R.color.color_5E2AFF, 0, false)
    }
    val redPauseDrawable: Drawable by lazy {
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_suspend, R.color.color_FF5E5E, 0, false)
    }
    val redPlayDrawable: Drawable by lazy {
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_play, R.color.color_FF5E5E, 0, false)
    }
}
