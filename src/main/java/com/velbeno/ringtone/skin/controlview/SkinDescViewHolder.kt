/*
 * Item view holder whose description line also shows how many uses a skin has left today, next to
 * its expiry date.
 */
package com.velbeno.ringtone.skin.controlview

import android.view.ViewGroup
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.skin.R
import com.velbeno.utility.ColorUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class SkinDescViewHolder(parent: ViewGroup) : SkinItemViewHolder(parent) {

    /**
     * Owned local skins show the owned label. Other owned skins show the remaining count, prefixed
     * by the expiry date when expireTime is not -1. Unowned skins show their reason.
     */
    override fun traceNameProvider() {
        val skinItemViewModel = viewModel
        val skinInfoModel = skinItemViewModel?.item
        if (skinInfoModel != null) {
            if (skinInfoModel.owned) {
                if (skinInfoModel.local) {
                    descView.text = ColorUtils.getString(R.string.skin_has_get)
                } else {
                    if (skinInfoModel.expireTime == -1L) {
                        descView.text = "今日剩余" + skinInfoModel.remainUseCount + "次"
                    } else {
                        // The year is dropped when the expiry falls in the current year, so an
                        // expiry this year prints only month and day.
                        if (isSameYear(skinInfoModel.expireTime)) {
                            descView.text = ColorUtils.getString(R.string.expire_time_to) + SimpleDateFormat("MM月dd日").format(skinInfoModel.expireTime) + " 今日剩余" + skinInfoModel.remainUseCount + "次"
                        } else {
                            descView.text = ColorUtils.getString(R.string.expire_time_to) + SimpleDateFormat("yyyy年MM月dd日").format(skinInfoModel.expireTime) + " 今日剩余" + skinInfoModel.remainUseCount + "次"
                        }
                    }
                }
            } else {
                descView.text = skinInfoModel.reason
            }
        }
    }

    /**
     * Compares the calendar years of now and expireTime in the default time zone and locale.
     */
    private fun isSameYear(expireTime: Long): Boolean {
        val cToday = Calendar.getInstance()
        val curYear = cToday.get(Calendar.YEAR)

        val cExpire = Calendar.getInstance()
        cExpire.timeInMillis = expireTime

        val expireYear = cExpire.get(Calendar.YEAR)

        return curYear == expireYear
    }
}
