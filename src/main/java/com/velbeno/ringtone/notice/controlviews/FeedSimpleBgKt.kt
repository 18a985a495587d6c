package com.velbeno.ringtone.notice.controlviews

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.utility.ScreenUtils

// Background of the feed button, built once on first use.
private val feedSimpleBg by lazy {
    DesignDrawables2.colorDrawable(
        R.color.color_FAFAFA,
        ScreenUtils.dip2px(Application.getAppContext(), 5f)
    )
}

/**
 * Every caller gets the same Drawable instance, so a state change on it shows in every view using
 * it.
 */
fun getFeedSimpleBg2(): Drawable = feedSimpleBg
