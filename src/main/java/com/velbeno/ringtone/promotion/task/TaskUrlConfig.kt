/*
 * Supplies the task page URLs. The home URL prefers an in-memory value set through
 * setCachedHomeUrl, then the ConfigCache entry, then a built-in default. The income detail URL
 * uses only its config entry or its default.
 */
package com.velbeno.ringtone.promotion.task

import com.velbeno.ringtone.pref.ConfigCache

object TaskUrlConfig {
    private var cachedHomeUrl: String? = null

    fun getTaskHomeUrl(): String {
        val cachedUrl = cachedHomeUrl
        if (cachedUrl != null) {
            return cachedUrl
        }
        return ConfigCache.getString("C_TaskConfig", "taskHomeUrl")
                ?: "http://task.example/app/ring/task-center"
    }

    fun getTaskIncomeDetailUrl(): String {
        return ConfigCache.getString("C_TaskConfig", "taskIncomeDetailUrl")
                ?: "http://task.example/app/ring/wallet/income?tab=cash&source_type=task"
    }

    /**
     * Passing null clears the override, so the config value applies again.
     */
    fun setCachedHomeUrl(cachedHomeUrl: String?) {
        this.cachedHomeUrl = cachedHomeUrl
    }
}
