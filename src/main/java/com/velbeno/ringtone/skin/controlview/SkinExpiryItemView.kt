/*
 * Sets the description text for skin cards that carry a daily use limit; it replaces the base
 * card's version and runs inside the base class's onModelBound. Owned local skins show the plain
 * obtained string. Owned remote skins show either today's remaining use count alone or an expiry
 * date followed by that count. Skins that are not owned show their reason text.
 */
package com.velbeno.ringtone.skin.controlview

import android.view.ViewGroup
import com.velbeno.ringtone.skin.R
import com.velbeno.utility.ResourceUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class SkinExpiryItemView(parent: ViewGroup) : SkinItemView(parent) {
    override fun bindExpireText() {
        // With no bound value this returns at once, and the description keeps whatever text it
        // already had.
        val value = model?.item?.value ?: return
        // A null owned flag counts as not owned and falls through to the reason text.
        if (value.owned == true) {
            if (value.local == true) {
                descView.text = ResourceUtils.getString(R.string.skin_has_get)
            } else {
                // An expireTime of -1 means there is no date to show, so only the remaining count
                // is written.
                if (value.expireTime == -1L) {
                    descView.text = "今日剩余${value.remainUseCount}次"
                } else {
                    val expireTime = value.expireTime
                    val dateStr: String
                    // The current year must be read before timeInMillis is overwritten with the
                    // expiry instant; in the other order, both years would always match.
                    val calendar = Calendar.getInstance()
                    val year = calendar.get(Calendar.YEAR)
                    calendar.timeInMillis = expireTime
                    // The year is left out when the skin expires within the current year.
                    if (year == calendar.get(Calendar.YEAR)) {
                        dateStr =
                            SimpleDateFormat("MM月dd日")
                                .format(value.expireTime)
                        descView.text = ResourceUtils.getString(R.string.expire_time_to).
                            toString() + dateStr + " " + "今日剩余${value.remainUseCount}次"
                    } else {
                        dateStr =
                            SimpleDateFormat("yyyy年MM月dd日")
                                .format(value.expireTime)
                        descView.text = ResourceUtils.getString(R.string.expire_time_to).
                            toString() + dateStr + " " + "今日剩余${value.remainUseCount}次"
                    }
                }
            }
        } else {
            // A null reason leaves the TextView empty.
            descView.text = value.reason
        }
    }
}
