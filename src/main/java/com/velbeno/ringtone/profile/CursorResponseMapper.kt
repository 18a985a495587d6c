/*
 * Rx mapping step that wraps a list of playable audio items in a SinglePageCursorResponse, so the
 * whole list is presented as one final page.
 */
package com.velbeno.ringtone.profile

import com.kwai.app.component.music.PlayableItem
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.media.AudioFile
import io.reactivex.functions.Function

object CursorResponseMapper : Function<List<PlayableItem<AudioFile>>, CursorResponse<PlayableItem<AudioFile>>> {
	override fun apply(list: List<PlayableItem<AudioFile>>): CursorResponse<PlayableItem<AudioFile>> {
		return SinglePageCursorResponse(list)
	}
}
