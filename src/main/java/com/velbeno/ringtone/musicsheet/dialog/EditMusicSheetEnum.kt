/*
 * Enum whose only constant carries a fixed session string.
 */
package com.velbeno.ringtone.musicsheet.dialog

/**
 * Each constant exposes its string through the session property.
 */
enum class EditMusicSheetEnum(val session: String) {
    CREATE_MUSIC_SHEET_SESSION("create_music_sheet_session");
}
