/*
 * Opens the liker's profile from a like row. The tap is ignored while the holder has no activity2;
 * otherwise it logs the action and shows UserProfileFragment, and it throws if the item has no
 * sender.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.View
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.putSerializableArg
import com.velbeno.ringtone.entity.LikeNotifyItem
import com.velbeno.ringtone.profile.UserProfileFragment

internal class ProfileClickListener(
    private val holder: LikeNotifyViewHolder,
    private val item: LikeNotifyItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (holder.activity2 == null) {
            return
        }

        BizLog.instance.logAction("PROFILE")
        UserProfileFragment()
            .putSerializableArg("user", item.fromUser!!)
            .show(holder.activity2!!)
    }
}
