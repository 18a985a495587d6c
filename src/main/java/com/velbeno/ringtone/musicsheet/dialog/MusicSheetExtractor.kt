/*
 * Unwraps the sheet from a response, so the cover-upload branch emits a MusicSheet just as the
 * no-cover branch does.
 */
package com.velbeno.ringtone.musicsheet.dialog

import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.response.MusicSheetResponse
import io.reactivex.functions.Function

internal object MusicSheetExtractor : Function<MusicSheetResponse, MusicSheet> {
    override fun apply(t: MusicSheetResponse): MusicSheet {
        return t.musicSheet
    }
}
