/*
 * After a successful unlike by id, posts a remove-like event with just the id. The count and feed
 * stay null because only the id is known, and the response is not read.
 */
package com.velbeno.ringtone.ringtone

import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import io.reactivex.functions.Consumer

class UnlikeIdConsumer(private val feedId: String) : Consumer<ApiResponse<ActionResponse>> {
    override fun accept(t: ApiResponse<ActionResponse>) {
        onUnlikeResponse(t)
    }

    private fun onUnlikeResponse(response: ApiResponse<ActionResponse>) {
        RxEventBus.post(RemoveLikeRingtoneFeedEvent(feedId, null, null))
    }
}
