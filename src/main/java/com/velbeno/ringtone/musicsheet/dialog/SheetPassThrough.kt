/*
 * Maps an add-ringtone response back to the sheet it was built with and drops the response body,
 * so the chain still ends with the created sheet.
 */
package com.velbeno.ringtone.musicsheet.dialog

import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.entity.MusicSheet
import io.reactivex.functions.Function

internal class SheetPassThrough(private val sheet: MusicSheet) :
    Function<ApiResponse<ActionResponse>, MusicSheet> {
    override fun apply(t: ApiResponse<ActionResponse>): MusicSheet {
        return sheet
    }
}
