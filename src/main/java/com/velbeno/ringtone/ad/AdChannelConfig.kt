package com.velbeno.ringtone.ad

import com.velbeno.ringtone.pref.ConfigCache

/**
 * Per-channel ad settings: the SDK type names the reward screens report, the reward position
 * id, the banner sources, and (as [AdChannelConfig.AdConfig]) the feed and channel settings of
 * [com.velbeno.ringtone.ad.AdConfig] in the call form the feed and router use.
 */
object AdChannelConfig {
    private const val GROUP = "ad"

    const val admobSdkType = "admob"
    const val ksSdkType = "ks"

    val admobRewardPosId: Int
        get() = ConfigCache.getInt(GROUP, "admobRewardPosId") ?: 0

    val config = BannerConfig()

    class BannerConfig {
        fun sources(): List<String> = ConfigCache.getString(GROUP, "bannerSources")?.split(',')
                ?.map { it.trim() }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() } ?: listOf(bannerUnitId())

        fun bannerUnitId(): String = ConfigCache.getString(GROUP, "bannerUnitId") ?: "admob_banner"
    }

    object AdConfig {
        fun isAdEnabled(): Boolean = com.velbeno.ringtone.ad.AdConfig.adEnabled

        fun getFirstAdIndex(): Int = com.velbeno.ringtone.ad.AdConfig.firstAdIndex

        fun getAdInterval(): Int = com.velbeno.ringtone.ad.AdConfig.adInterval

        fun getCurrentChannel(): String = com.velbeno.ringtone.ad.AdConfig.currentChannel

        fun getAdMobChannel(): String = com.velbeno.ringtone.ad.AdConfig.ADMOB_CHANNEL
    }
}
