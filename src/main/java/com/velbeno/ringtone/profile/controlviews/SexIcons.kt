/*
 * Supplies the two tinted drawables used as sex markers in profile text. Each is built once, on
 * first read, through a lazy holder, and every later read returns that same instance.
 */
package com.velbeno.ringtone.profile.controlviews

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

object SexIcons{

    private val manIconHolder by lazy {
        DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_man, R.color.color_0064FF)
    }

    private val womanIconHolder by lazy {
        DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_woman, R.color.color_FF2D55)
    }

    val sexManIcon: Drawable
        get() = loadSexManIcon()

    val sexWomanIcon: Drawable
        get() = loadSexWomanIcon()

    private fun loadSexManIcon(): Drawable {
        return manIconHolder
    }

    private fun loadSexWomanIcon(): Drawable {
        return womanIconHolder
    }
}
