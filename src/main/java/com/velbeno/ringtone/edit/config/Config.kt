/*
 * Keeps one lazily built instance; its editSp fetches the "edit" preferences through
 * SharedPreferencesCache with the app context.
 */
package com.velbeno.ringtone.edit.config

import android.content.SharedPreferences
import com.velbeno.preferences.SharedPreferencesCache
import com.velbeno.utility.AppContext

internal class Config private constructor() {

    /**
     * Fetched on first read and reused afterwards.
     */
    val editSp: SharedPreferences by lazy { SharedPreferencesCache.getPreferences(AppContext.context, "edit") }

    companion object {
        // 使用Lazy保证线程安全
        val INSTANCE: Config by lazy { Config() }
    }
}
