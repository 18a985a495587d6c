/*
 * Maps a tab-list response to its tabs after saving the whole response under the key
 * ChannelRepository reads, so each first-load result becomes the cache.
 */
package com.velbeno.ringtone.pref.channel

import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.entity.HomeTab
import com.velbeno.ringtone.response.HomeTabListResponse
import io.reactivex.functions.Function

object TabsCacheWriter : Function<HomeTabListResponse, MutableList<HomeTab>> {

    override fun apply(it: HomeTabListResponse): MutableList<HomeTab>? {
        PreferenceStore.putValue("channelListCache_1.4.3", it)
        return it.tabs
    }

}
