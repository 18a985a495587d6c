/*
 * Lazily builds, using GlobalConfig.CONTEXT, the background drawable, the icon and the
 * dp-converted sizes that span code reads through the accessor functions, and then reuses them.
 * Every caller gets the same Drawable instances, so bounds set by one draw call stay until the
 * next caller sets its own.
 */
package com.velbeno.ringtone.widget

import android.graphics.drawable.Drawable

import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ScreenUtils

private val bgDrawable: Drawable by lazy {
    DesignDrawables2.colorDrawable(R.color.color_F5F5F5, ScreenUtils.dip2px(GlobalConfig.CONTEXT, 10.5f))
}

private val kwaiIcon: Drawable by lazy {
    ColorUtils.getDrawable(R.drawable.icon_univerial_kwai_normal)
}

private val iconSize: Int by lazy {
    ScreenUtils.dip2px(GlobalConfig.CONTEXT, 10f)
}

private val paddingSize: Int by lazy {
    ScreenUtils.dip2px(GlobalConfig.CONTEXT, 2f)
}

fun spanIconSize(): Int {
    return iconSize
}

fun spanPaddingSize(): Int {
    return paddingSize
}

fun spanBgDrawable(): Drawable {
    return bgDrawable
}

fun spanKwaiIcon(): Drawable {
    return kwaiIcon
}
