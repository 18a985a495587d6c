package com.velbeno.ringtone.edit.config

/**
 * Flags of the audio pick page kept in the "edit" preferences.
 */
object AudioCacheManager {
    private const val KEY_FIRST_IMPORT_TOAST = "first_import_audio_toast_shown"

    @JvmStatic
    fun getInstance() = this

    fun isFirstImportToastShown() = EditConfig.INSTANCE.editSp.getBoolean(KEY_FIRST_IMPORT_TOAST, false)

    fun markFirstImportToastShown() = EditConfig.INSTANCE.editSp.edit().putBoolean(KEY_FIRST_IMPORT_TOAST, true).apply()
}
