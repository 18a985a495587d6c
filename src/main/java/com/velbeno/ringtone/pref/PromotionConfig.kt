/*
 * Reads the flag once on first access and keeps it, defaulting to true.
 */
package com.velbeno.ringtone.pref

object PromotionConfig {

    val enablePromotionPageRefreshable: Boolean by lazy {
        ConfigCache.getBoolean(compatConfigGroup, "enablePromotionPageRefreshable") ?: true
    }
}
