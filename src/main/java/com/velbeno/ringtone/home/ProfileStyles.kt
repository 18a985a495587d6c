/*
 * Styles profile badges on TextViews: one shows a sex icon plus the age, the other a constellation
 * icon plus its name. Each badge is hidden when the profile lacks the data it needs. Icons and
 * backgrounds are built once, on first use, through lazy properties and are then shared by every
 * TextView that shows them. ProfileStyles forwards to the two extension functions for static-style
 * calls.
 */
package com.velbeno.ringtone.home

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.kwai.common.rx.utils.dpToPx
import com.kwai.common.rx.utils.loadDrawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.util.BirthFormatter
import com.velbeno.ringtone.widget.BoundedImageSpan as SexIconSpan
import com.velbeno.utility.ColorUtils

// 缓存结果
val sex_man_icon: Drawable by lazy {
    // This is one shared instance, so setBounds in showSexAgeStyle changes this drawable for every
    // view that uses it.
    DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_man, R.color.color_0064FF)
}
val sex_women_icon: Drawable by lazy {
    DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_woman, R.color.color_FF2D55)
}
val constellation_bg: Drawable by lazy {
    DesignDrawables2.colorDrawable(R.color.color_F5F5F5, 100)
}

val sex_text_bg: Drawable by lazy {
    DesignDrawables2.colorDrawable(R.color.color_F5F5F5, 100)
}

/**
 * A null profile leaves the view untouched; sex 0 or a negative birthTs hides it. Example: sex 2
 * with a valid birthTs gives color_FF2D55 text, the woman icon at 12dp by 12dp on the left, and
 * the age from BirthFormatter as the text.
 */
fun TextView.showSexAgeStyle(profile: UserProfile?) {
    if (profile != null) {
        if (profile.sex != 0 && profile.birthTs >= 0) {
            visibility = View.VISIBLE
            background = sex_text_bg

            val icon: Drawable
            when (profile.sex) {
                1 -> {
                    setTextColor(ColorUtils.getColor(R.color.color_0064FF))
                    icon = sex_man_icon
                }
                2 -> {
                    setTextColor(ColorUtils.getColor(R.color.color_FF2D55))
                    icon = sex_women_icon
                }
                else -> {
                    // Any other sex value gets a newly loaded, untinted man icon and keeps the
                    // view's current text color.
                    icon = loadDrawable(R.drawable.icon_universal_man)
                }
            }

            icon.setBounds(0, 0, dpToPx(12f), dpToPx(12f))
            // setCompoundDrawables uses the bounds set just above rather than intrinsic ones, so
            // the icon shows at 12dp.
            setCompoundDrawables(icon, null, null, null)

            text = BirthFormatter.getAge(profile.birthTs).toString()
        } else {
            visibility = View.GONE
        }
    }
}

fun TextView.showConstellationStyle(profile: UserProfile?) {
    background = constellation_bg

    if (profile != null) {
        if (profile.birthTs >= 0) {
            visibility = View.VISIBLE

            val span = SpannableStringBuilder()
            val constellSign = BirthFormatter.getConstellation(profile.birthTs)
            val drawable = BirthFormatter.getConstellationIcon(constellSign)
            if (drawable != null) {
                val icon = SpannableString("icon")
                // The image span covers all four placeholder characters, so the word is drawn as
                // one 14dp icon, followed by a space and the sign name.
                icon.setSpan(SexIconSpan(drawable).apply { setFixedBounds(dpToPx(14f), dpToPx(14f)) }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.append(icon).append(" ").append(constellSign)
                setTextColor(BirthFormatter.getConstellationColor(constellSign))
                text = span
            }
        } else {
            visibility = View.GONE
        }
    }
}

// Called as ProfileStyles.showSexAge(view, profile) by the feed, detail and comment views.
object ProfileStyles {
    fun showSexAge(view: TextView, profile: UserProfile?) = view.showSexAgeStyle(profile)
    fun showConstellation(view: TextView, profile: UserProfile?) = view.showConstellationStyle(profile)
    fun bindSexAge(view: TextView, profile: UserProfile?) = view.showSexAgeStyle(profile)
}
