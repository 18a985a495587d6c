package com.velbeno.ringtone.profile.controlviews.editinfo

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.factory.DrawableFactory
import com.velbeno.ringtone.R

/**
 * Built on first access; every later caller gets the same instance.
 */
val copy66Bg: Drawable by lazy {
    DrawableFactory.create(R.color.color_5E2AFF_alpha8, 100)
}
