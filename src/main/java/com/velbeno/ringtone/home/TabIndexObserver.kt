/*
 * Maps a pager position to the HomeTabContentType at that ordinal and writes it to the title bar's
 * selectedTab only when it differs.
 */
package com.velbeno.ringtone.home

import android.arch.lifecycle.Observer
import com.velbeno.ringtone.home.controlviews.HomeTabContentType

class TabIndexObserver(private val activity: HomeActivity) : Observer<Int> {
    override fun onChanged(position: Int?) {
        // A null position throws, as does a position outside the enum's range.
        val type = HomeTabContentType.values()[position!!]
        if (HomeActivity.getTitleBarViewModel(activity).selectedTab.value != type) {
            HomeActivity.getTitleBarViewModel(activity).selectedTab.value = type
        }
    }
}
