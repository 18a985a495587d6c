/*
 * Keeps one drawable that is created lazily from the app context, with a 5dp value converted to
 * pixels, and hands it out through FeedSimpleBgDrawable.
 */
package com.velbeno.ringtone.notice.controlviews

import android.content.Context
import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.utility.ViewUtils

private val feedSimpleBg: Drawable by lazy {
    DesignDrawables2.colorDrawable(R.color.color_FAFAFA, ViewUtils.dpToPx(Application.getAppContext(), 5.0f))
}
/**
 * Each read returns the same instance, so any state change on it shows on every view that uses it.
 */
val FeedSimpleBgDrawable: Drawable
    get() = feedSimpleBg
