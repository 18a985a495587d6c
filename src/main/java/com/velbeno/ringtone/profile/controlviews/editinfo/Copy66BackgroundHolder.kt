/*
 * Lazily builds a single color-state drawable from color_5E2AFF_alpha8, shared by every user.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.graphics.drawable.Drawable
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2

val copy66Bg: Drawable by lazy {
  DesignDrawables2.colorStateDrawable(
      R.color.color_5E2AFF_alpha8, 100
  )
}
