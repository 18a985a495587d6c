/*
 * After a successful like by id, posts an add-like event that carries only the id. The count and
 * feed stay null because no feed object is held here, and the response is never read.
 */
package com.velbeno.ringtone.ringtone

import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import io.reactivex.functions.Consumer

class LikeIdConsumer(private val feedId: String) : Consumer<ApiResponse<ActionResponse>> {
    override fun accept(t: ApiResponse<ActionResponse>) {
        onLikeResponse(t)
    }

    private fun onLikeResponse(response: ApiResponse<ActionResponse>) {
        RxEventBus.post(AddLikeRingtoneFeedEvent(feedId, null, null))
    }
}
