/*
 * Maps each selected pager position to a tab key in ProfileBundles, copies the tab arguments onto
 * the fragment and logs a click event. Positions 0, 1 and 2 follow the order in which
 * UserProfileFragment adds RingtonesTab, LikesTab and MusicSheetTab. A null position or any other
 * number does nothing.
 */
package com.velbeno.ringtone.profile

import android.arch.lifecycle.Observer
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.profile.log.ProfileBundles

internal class TabSelectedObserver(private val fragment: UserProfileFragment) : Observer<Int?> {
    override fun onChanged(position: Int?) {
        position?.run {
            when (this) {
                0 -> {
                    ProfileBundles.tab = "post"
                    ProfileBundles.addTabArguments(fragment)
                    BizLog.instance.logEvent("CLICK_RINGTONE_TAB")
                }
                1 -> {
                    ProfileBundles.tab = "like"
                    ProfileBundles.addTabArguments(fragment)
                    BizLog.instance.logEvent("CLICK_LIKE_TAB")
                }
                2 -> {
                    ProfileBundles.tab = "ms"
                    ProfileBundles.addTabArguments(fragment)
                    BizLog.instance.logEvent("CLICK_MS_TAB")
                }
                else -> {}
            }
        }
    }
}
