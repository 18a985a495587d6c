/*
 * Lazily builds a single colour drawable that every caller shares. Because the instance is shared,
 * UrlSpan resets its bounds before each draw.
 */
package com.velbeno.ringtone.ringtone

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ScreenUtils

private val bgDrawable by lazy {
    DesignDrawables2.colorDrawable(R.color.color_5E2AFF, ScreenUtils.dp2px(GlobalConfig.CONTEXT, 10.5f))
}

fun getBgDrawable2(): Drawable {
    return bgDrawable
}
