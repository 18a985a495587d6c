/*
 * RxJava consumer that mutates a music sheet list response in place by putting a shared
 * placeholder sheet first; one stateless instance is kept for reuse.
 */
package com.velbeno.ringtone.home.controlviews.my

import com.velbeno.ringtone.profile.controlviews.CreatedMusicSheetListViewModel
import com.velbeno.ringtone.response.MusicSheetListResponse
import io.reactivex.functions.Consumer

internal class DefaultSheetInserter : Consumer<MusicSheetListResponse> {

    companion object {

        @JvmField
        val instance = DefaultSheetInserter()
    }

    // Puts the sheet from CreatedMusicSheetListViewModel at the top of the list
    @Throws(Exception::class)
    override fun accept(response: MusicSheetListResponse) {
        // Inserting at index 0 shifts existing items right, and each call adds another copy.
        response.items .add(
            0,
            CreatedMusicSheetListViewModel.placeholderSheet
        )
    }
}
