/*
 * Lazily creates, on first read, one black color drawable with 2dp converted to pixels, then
 * reuses that instance.
 */
package com.velbeno.ringtone.comment

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ScreenUtils

val is_author_bg: Drawable by lazy {
    DesignDrawables2.colorDrawable(R.color.color_000000, ScreenUtils.dip2px(GlobalConfig.CONTEXT, 2f))
}
