package com.velbeno.ringtone.ad

import com.velbeno.ringtone.pref.ConfigCache

/**
 * Ad settings from the server switches (group "ad"), with defaults when a switch is absent:
 * the ad channels in bidding order, the splash ad's minimum interval and the feed ad slots.
 */
object AdConfig {
    private const val GROUP = "ad"
    const val ADMOB_CHANNEL = "admob"
    const val KS_CHANNEL = "ks"

    val defaultChannel: String = ADMOB_CHANNEL

    val channelList: List<String>
        get() = ConfigCache.getString(GROUP, "channels")?.split(',')?.map { it.trim() }
                ?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() } ?: listOf(ADMOB_CHANNEL, KS_CHANNEL)

    /** Index in [channelList] of the channel that won the last bid. */
    val currentIndex: Int
        get() = (ConfigCache.getInt(GROUP, "currentIndex") ?: 0).coerceIn(0, channelList.size - 1)

    val currentChannel: String
        get() = ConfigCache.getString(GROUP, "currentChannel") ?: defaultChannel

    /** Minimum time between two splash ads, in ms. */
    val splashInterval: Long
        get() = ConfigCache.getLong(GROUP, "splashInterval") ?: 30 * 60 * 1000L

    val adEnabled: Boolean
        get() = ConfigCache.getBoolean(GROUP, "feedAdEnabled") ?: false

    val firstAdIndex: Int
        get() = ConfigCache.getInt(GROUP, "firstAdIndex") ?: 3

    /** Feed items between two ads; never below 1. */
    val adInterval: Int
        get() = (ConfigCache.getInt(GROUP, "adInterval") ?: 8).coerceAtLeast(1)
}
