/*
 * Holds a lazily created singleton whose SharedPreferences store named "edit" is opened only when
 * first read.
 */
package com.velbeno.ringtone.edit.config

import android.content.SharedPreferences
import com.velbeno.preferences.PreferenceHelper
import com.velbeno.utility.AppGlobals

class EditConfig private constructor() {
    val editSp: SharedPreferences by lazy { PreferenceHelper.getPreferences(AppGlobals.appContext, "edit") }

    companion object {
        val INSTANCE: EditConfig by lazy { EditConfig() }
    }
}
