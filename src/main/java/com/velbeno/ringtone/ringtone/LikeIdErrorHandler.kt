/*
 * When a like by id fails, lets the base ErrorConsumer handle the error first, then posts a
 * remove-like event for the id so listeners drop the like.
 */
package com.velbeno.ringtone.ringtone

import android.content.Context
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent

class LikeIdErrorHandler (private val feedId: String, context: Context): ErrorConsumer(context) {
    override fun handleError(throwable: Throwable) {
        super.handleError(throwable)
        RxEventBus.post(RemoveLikeRingtoneFeedEvent(feedId, null, null))
    }
}
