/*
 * Holds one rounded background drawable for the ringtone chip, built lazily from the app context
 * on first access (5dp converted to pixels) and then reused by every bind.
 */
package com.velbeno.ringtone.notice.controlviews

import android.graphics.drawable.Drawable

import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.utility.ViewUtils

object FeedSimpleBackground {
    private val feedSimpleBgLazy: Drawable by lazy {
        DesignDrawables2.colorDrawable(R.color.color_FAFAFA, ViewUtils.dip2px(Application.getAppContext(), 5f))
    }

    val feedSimpleBackground: Drawable
        get() = feedSimpleBgLazy
}
