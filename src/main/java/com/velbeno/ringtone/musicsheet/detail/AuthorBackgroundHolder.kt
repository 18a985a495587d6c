/*
 * Holds one drawable for the author row's background, created on first read and then handed to
 * every later caller.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

object AuthorBackgroundHolder {

    private val authorBackgroundLazy = lazy {
        DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 1000)
    }

    val authorBackground : Drawable
        get() = authorBackgroundLazy.value
}
