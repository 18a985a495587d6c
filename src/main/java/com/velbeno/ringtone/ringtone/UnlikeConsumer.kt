/*
 * After the server confirms an unlike, clears the feed's liked flag, lowers its like count by one
 * and posts a remove-like event with the new count; for example, 5 likes become 4.
 */
package com.velbeno.ringtone.ringtone

import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.entity.RingtoneFeed
import io.reactivex.functions.Consumer

class UnlikeConsumer(private val feed: RingtoneFeed) : Consumer<ApiResponse<ActionResponse>> {
    override fun accept(t: ApiResponse<ActionResponse>) {
        onUnlikeResponse(t)
    }

    private fun onUnlikeResponse(response: ApiResponse<ActionResponse>) {
        feed.isLiked = false
        // When counts is null the assignment is skipped.
        feed.counts?.likeCount = feed.counts?.likeCount?.minus(1) ?: 0
        RxEventBus.post(RemoveLikeRingtoneFeedEvent(feed.id, feed.counts?.likeCount, feed))
    }
}
