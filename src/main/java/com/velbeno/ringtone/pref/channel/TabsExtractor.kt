/*
 * Maps a tab-list response to its tabs without saving anything, serving the cached branch of
 * loadTabs.
 */
package com.velbeno.ringtone.pref.channel

import com.velbeno.ringtone.entity.HomeTab
import com.velbeno.ringtone.response.HomeTabListResponse
import io.reactivex.functions.Function

object TabsExtractor : Function<HomeTabListResponse, MutableList<HomeTab>> {

    override fun apply(it: HomeTabListResponse) = it.tabs

}
