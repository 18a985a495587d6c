/*
 * Provides one shared author background drawable, built from a color resource.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.graphics.drawable.Drawable
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2

/**
 * Created on first read; later reads return the same instance.
 */
val author_bg: Drawable by lazy {
  DesignDrawables2.colorStateDrawable(R.color.color_5E2AFF_alpha8, 1000)
}
