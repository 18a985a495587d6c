package com.velbeno.ringtone.ad.reward

import com.velbeno.ringtone.pref.ConfigCache

/**
 * The KS ad positions the app requests, each read from the server's ad switches (0 when unset).
 */
enum class KsAdPosId(private val key: String) {
    POSID_REWARD("ksRewardPosId");

    val posId: Long
        get() = ConfigCache.getLong("ad", key) ?: 0L
}
