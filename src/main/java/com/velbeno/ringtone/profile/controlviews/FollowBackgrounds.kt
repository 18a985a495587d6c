/*
 * Holds two shared background drawables, each built on first use from a color and 12dp converted
 * to pixels.
 */
package com.velbeno.ringtone.profile.controlviews

import android.graphics.drawable.Drawable
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.Application
import com.velbeno.utility.DisplayUtils

/**
 * Lazy, so the application context must exist at first read; every later read returns this same
 * drawable.
 */
val followBgDrawable: Drawable by lazy {
    DesignDrawables2.colorStateDrawable(R.color.color_F5F5F5,
            DisplayUtils.dpToPx(Application.getAppContext(), 12F))
}

val notFollowBgDrawable: Drawable by lazy {
    DesignDrawables2.colorStateDrawable(R.color.color_5E2AFF_alpha8,
            DisplayUtils.dpToPx(Application.getAppContext(), 12F))
}
