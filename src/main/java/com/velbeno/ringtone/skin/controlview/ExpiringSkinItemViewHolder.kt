/*
 * Sets an item's description from its skin model. An unowned skin shows its reason and a local one
 * shows a fixed string. Any other owned skin shows its remaining uses today, preceded by an expiry
 * date unless expireTime is -1.
 */
package com.velbeno.ringtone.skin.controlview

import android.view.ViewGroup
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.utility.ResourceUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import com.velbeno.ringtone.skin.R

/**
 * 有有效期道具 item 展示 ViewHolder
 */
class ExpiringSkinItemViewHolder(parent: ViewGroup) : SkinItemViewHolder(parent) {
    override fun traceNameProvider() {
        // Nothing is set when the view model or its item is null.
        val skin = (viewModel as SimpleItemViewModel<*>?)?.item as SkinInfoModel?
        skin?.run {
            if (!owned) {
                descView.text = reason
                return
            }

            descView.text = when {
                local -> ResourceUtils.getString(R.string.skin_has_get)
                expireTime == -1L -> "今日剩余$remainUseCount" + "次"
                else -> {
                    // The calendar first supplies the current year and is then moved to
                    // expireTime, so the date omits the year when both years match and includes it
                    // otherwise.
                    val calendar = Calendar.getInstance()
                    val year = calendar.get(Calendar.YEAR)
                    calendar.timeInMillis = expireTime
                    if (year == calendar.get(Calendar.YEAR)) {
                        ResourceUtils.getString(R.string.expire_time_to) + SimpleDateFormat("MM月dd日").format(expireTime) + " " + "今日剩余$remainUseCount" + "次"
                    } else {
                        ResourceUtils.getString(R.string.expire_time_to) + SimpleDateFormat("yyyy年MM月dd日").format(expireTime) + " " + "今日剩余$remainUseCount" + "次"
                    }
                }
            }
        }
    }
}
