/*
 * Reads the bottom navigation setup from the cached config group named by configName. Its
 * "modules" list holds one map per optional tab, keyed by "id". getModules feeds findModule, which
 * feeds isAvailable and getPromotionRemindInterval.
 */
package com.velbeno.ringtone.home.bottomNav

import com.kwai.common.rx.utils.MapConverter
import com.velbeno.ringtone.pref.ConfigCache

object BottomNavConfig {
    var configName = "C_BottomNavConfig"
        private set

    var homeTabId = "Home"
        private set
    private val xiaoShuoTabId = "XiaoShuo"
    var promotionTabId = "PromotionTask"
        private set
    private val gameCenterTabId = "GameCenter"
    var picFeedsTabId = "PicFeeds"
        private set
    var mineTabId = "Mine"
        private set

    fun getPromotionRemindInterval(): Long {
        val promotionTask = BottomNavConfig.findModule(BottomNavConfig.promotionTabId)
        // If the module or the key is missing, the default is 3600000 * 12 = 43200000.
        return promotionTask?.get("promotionTaskRemindInterval")?.let { MapConverter.convert(it) as Number }?.toLong() ?: 3600000 * 12
    }

    fun isAvailable(id: String) : Boolean {
        // Home and Mine need no module entry, so they stay available even when "modules" is empty.
        if (id == homeTabId || id == mineTabId) {
            return true
        }
        return findModule(id) != null
    }

    fun findModule(id: String) : Map<String, Any>? {
        try {
            getModules().forEach {
                // The cast in getModules is unchecked, so an element that is not a map fails only
                // here, and the catch below returns null.
                if (it["id"] == id) {
                    return it
                }
            }
            return null
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun getModules() : List<Map<String, Any>> {
        // A value that is not a list, or a conversion that throws, gives an empty list.
        val value = ConfigCache.getGroupMap(configName)["modules"]
        value?.let {
            if (it is List<*>) {
                try {
                    return MapConverter.convert(it) as List<Map<String, Any>>
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        return emptyList()
    }
}
