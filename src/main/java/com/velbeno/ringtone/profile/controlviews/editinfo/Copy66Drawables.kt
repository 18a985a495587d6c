/*
 * Holds one lazily created color drawable, shared as the same instance by every reader.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

val copy66Bg: Drawable by lazy {
    DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 100)
}
