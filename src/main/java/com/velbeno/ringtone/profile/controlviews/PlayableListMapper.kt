/*
 * Adapts a plain list of playable feeds into a PlayableListResponse so that a list source can feed
 * a cursor-based list; DownloadFeedsListControlViewModel uses it as a map step.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.app.component.music.PlayableItem
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.play.PlayableListResponse
import io.reactivex.functions.Function

object PlayableListMapper: Function<List<PlayableItem<RingtoneFeed>>, PlayableListResponse<PlayableItem<RingtoneFeed>>> {
    override fun apply(list: List<PlayableItem<RingtoneFeed>>): PlayableListResponse<PlayableItem<RingtoneFeed>> {
        return toPlayableResponse(list)
    }

    /**
     * Copies every element into a new response's feeds; an empty list gives a response with no
     * feeds.
     */
    fun toPlayableResponse(list: List<PlayableItem<RingtoneFeed>>): PlayableListResponse<PlayableItem<RingtoneFeed>> {
        val response = PlayableListResponse<PlayableItem<RingtoneFeed>>()
        response.feeds.addAll(list)
        return response
    }
}
