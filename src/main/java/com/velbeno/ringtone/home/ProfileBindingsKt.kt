/*
 * Extension binders that fill profile chips from a UserProfile. Each one hides the TextView when a
 * required field is zero. Otherwise it styles the view and sets its text from TimeUtil. The two
 * functions touch the same kinds of view properties but do not depend on each other.
 */
package com.velbeno.ringtone.home

import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.getDimenPx12
import com.kwai.app.common.utils.getRootDrawable
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.util.TimeUtil
import com.velbeno.utility.ResourceUtil

fun TextView.bindBirthDate(userInfo: UserProfile) {
    background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5, 100)
    setTextColor(ResourceUtil.getColor(R.color.color_99A9BF))

    // A birthTs of 0 means unset, so the chip is hidden. The background and text color are still
    // applied before this check.
    if (userInfo.birthTs != 0L) {
        visibility = View.VISIBLE
        text = TimeUtil.getBirthLabel(userInfo.birthTs).toString()
    } else {
        visibility = View.GONE
    }
}

fun TextView.bindGenderAndAge(userInfo: UserProfile) {
    // Both sex and birthTs must be nonzero. For example, sex 1 with birthTs 0 hides the chip.
    if (userInfo.sex == 0 || userInfo.birthTs == 0L) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5, 100)

        val drawable = when (userInfo.sex) {
            1 -> {
                setTextColor(ResourceUtil.getColor(R.color.color_0064FF))
                getRootDrawable(
                    this,
                    R.drawable.icon_univerial_man_light_normal
                )
            }
            2 -> {
                setTextColor(ResourceUtil.getColor(R.color.color_FF4AA5))
                getRootDrawable(
                    this,
                    R.drawable.icon_univerial_woman_light_normal
                )
            }
            else -> {
                // Any sex other than 1 or 2 gets this icon, and the view keeps whatever text color
                // it already had.
                getRootDrawable(
                    this,
                    R.drawable.icon_univerial_man_normal
                )
            }
        }
        // setCompoundDrawables draws the icon with the bounds already set on it, so without this
        // call the icon would have zero size.
        drawable.setBounds(0, 0, getDimenPx12(),getDimenPx12())
        setCompoundDrawables(drawable, null, null, null)
        text = TimeUtil.getAge(userInfo.birthTs).toString()
    }
}
