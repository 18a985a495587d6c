/*
 * Mirrors a selected HomeTabContentType into the content pager's selectedPosition as its ordinal,
 * writing only when the value differs.
 */
package com.velbeno.ringtone.home

import android.arch.lifecycle.Observer
import com.velbeno.ringtone.home.controlviews.HomeTabContentType

class TabTypeObserver(private val activity: HomeActivity) : Observer<HomeTabContentType> {
    override fun onChanged(type: HomeTabContentType?) {
        // A null type sets selectedPosition to null rather than throwing.
        if (HomeActivity.getContentPagerViewModel(activity).selectedPosition.value != type?.ordinal) {
            HomeActivity.getContentPagerViewModel(activity).selectedPosition.value = type?.ordinal
        }
    }
}
