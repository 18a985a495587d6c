/*
 * Fills the small profile badges beside a user: one text view shows a sex icon with the age,
 * another shows a constellation icon and name, both derived from the birth timestamp. The object
 * wraps the two extension functions so callers can pass the view as a plain argument.
 */
package com.velbeno.ringtone.home

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.dpToPx
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.util.DateUtils2
import com.velbeno.ringtone.widget.BoundedImageSpan
import com.velbeno.utility.ResourceUtils

/**
 * A null profile leaves the view untouched; only a profile lacking sex or birth timestamp hides
 * it.
 */
fun TextView.bindSexAge(profile: UserProfile?) {
    if (profile != null) {
        if (profile.sex != 0 && profile.birthTs != 0L) {
            visibility = View.VISIBLE
            background = sex_text_bg
            // Sex 1 and 2 pick a tinted icon and colour; any other non-zero value uses a generic
            // icon and keeps the current text colour.
            val sexDrawable = when (profile.sex) {
                1 -> {
                    setTextColor(ResourceUtils.getColor(R.color.color_0064FF))
                    sex_man_icon
                }
                2 -> {
                    setTextColor(ResourceUtils.getColor(R.color.color_FF2D55))
                    sex_women_icon
                }
                else -> rootView.resources.getDrawable(R.drawable.icon_universal_man)
            }
            // setCompoundDrawables uses the drawable's own bounds, so the 12 dp square must be set
            // first or the icon has no size.
            sexDrawable.setBounds(0, 0, dpToPx(12f), dpToPx(12f))
            setCompoundDrawables(sexDrawable, null, null, null)
            text = "${DateUtils2.getAge(profile.birthTs)}"
        } else {
            visibility = View.GONE
        }
    }
}

fun TextView.bindConstellation(profile: UserProfile?) {
    background = constellation_bg
    if (profile != null) {
        if (profile.birthTs != 0L) {
            visibility = View.VISIBLE
            text = SpannableStringBuilder().apply {
                val constellation = DateUtils2.getConstellation(profile.birthTs)
                // The four-character placeholder spans indices 0 to 4, so the image span replaces
                // all of it with a 14 dp icon.
                append(SpannableString("icon").apply {
                    setSpan(BoundedImageSpan(DateUtils2.getConstellationIcon(constellation)).apply {
                        setFixedBounds(dpToPx(14f), dpToPx(14f))
                    }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                })
                append(" ").append(constellation)
                // The builder has no setTextColor, so this call resolves to the TextView receiver.
                setTextColor(DateUtils2.getConstellationColor(constellation))
            }
        } else {
            visibility = View.GONE
        }
    }
}

// Called as UserProfileViews.bindSexAge(view, profile) by the comment and detail views.
object UserProfileViews {
    fun bindSexAge(view: TextView, profile: UserProfile?) = view.bindSexAge(profile)
    fun bindConstellation(view: TextView, profile: UserProfile?) = view.bindConstellation(profile)
}
