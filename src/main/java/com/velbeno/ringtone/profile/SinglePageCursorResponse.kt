/*
 * Cursor response for a fully loaded list: it returns the given items, reports that no further
 * page exists, and uses the fixed cursor "no_more".
 */
package com.velbeno.ringtone.profile

import com.kwai.app.component.music.PlayableItem
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.media.AudioFile

class SinglePageCursorResponse(private val list: List<PlayableItem<AudioFile>>) : CursorResponse<PlayableItem<AudioFile>> {
	override fun getItems(): List<PlayableItem<AudioFile>> {
		return list
	}

	override fun hasMore(): Boolean {
		return false
	}

	override fun getCursor(): String {
		return "no_more"
	}
}
