/*
 * When an unlike by id fails, runs the base error handling, then posts an add-like event for the
 * id so listeners show it as liked again.
 */
package com.velbeno.ringtone.ringtone

import android.content.Context
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent

class UnlikeIdErrorHandler (private val feedId: String, context: Context): ErrorConsumer(context) {
    override fun handleError(throwable: Throwable) {
        super.handleError(throwable)
        RxEventBus.post(AddLikeRingtoneFeedEvent(feedId, null, null))
    }
}
