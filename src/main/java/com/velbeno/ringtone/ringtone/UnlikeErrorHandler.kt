package com.velbeno.ringtone.ringtone

import android.content.Context
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.ringtone.entity.RingtoneFeed

class UnlikeErrorHandler (private val feed: RingtoneFeed, context: Context): ErrorConsumer(context) {
    override fun handleError(throwable: Throwable) {
        super.handleError(throwable)
        // The count is only lowered on success, so the failed unlike restores the flag and
        // re-sends the current value.
        feed.isLiked = true
        RxEventBus.post(AddLikeRingtoneFeedEvent(feed.id, feed.counts?.likeCount, feed))
    }
}
