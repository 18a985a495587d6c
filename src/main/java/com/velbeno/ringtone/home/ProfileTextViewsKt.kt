/*
 * Extension functions that fill a profile TextView either with a sex icon plus computed age or
 * with a formatted birth date, hiding the view when the needed fields are zero.
 */
package com.velbeno.ringtone.home

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.dpToPx
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.util.BirthFormatter as DateUtils
import com.velbeno.utility.ResourceUtils

fun TextView.bindSexAndAge(userInfo: UserProfile) {
    // A zero sex or zero birthTs hides the view and leaves its earlier text, color and drawable
    // untouched.
    if (userInfo.sex == 0 || userInfo.birthTs == 0L) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
        this.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5, 100)
        val drawable: Drawable = when (userInfo.sex) {
            1 -> {
                this.setTextColor(ResourceUtils.getColor(R.color.color_0064FF))
                DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_man, R.color.color_0064FF)
            }
            2 -> {
                this.setTextColor(ResourceUtils.getColor(R.color.color_FF2D55))
                DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_woman, R.color.color_FF2D55)
            }
            else -> {
                // Sex values other than 1 and 2 get the untinted man icon and keep whatever text
                // color the view already had.
                this.rootView.getResources().getDrawable(R.drawable.icon_universal_man)
            }
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 12dp
        // square.
        drawable.setBounds(0, 0, this.dpToPx(12f), this.dpToPx(12f))
        this.setCompoundDrawables(drawable, null, null, null)
        this.text = DateUtils.getAge(userInfo.birthTs).toString()
    }
}

fun TextView.bindAge(userInfo: UserProfile) {
    // Unlike bindSexAndAge, background and text color are applied even when the view ends up
    // hidden.
    this.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5, 100)
    this.setTextColor(ResourceUtils.getColor(R.color.color_99A9BF))
    if (userInfo.birthTs != 0L) {
        this.visibility = View.VISIBLE
        this.text = DateUtils.formatDate(userInfo.birthTs).toString()
    } else {
        this.visibility = View.GONE
    }
}
