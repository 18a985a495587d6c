package com.velbeno.ringtone.ringtone

import android.content.Context
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.ringtone.entity.RingtoneFeed

class LikeErrorHandler (private val feed: RingtoneFeed, context: Context): ErrorConsumer(context) {
    override fun handleError(throwable: Throwable) {
        super.handleError(throwable)
        // The count was only raised on success, so the failed like sends the unchanged value while
        // clearing the flag.
        feed.isLiked = false
        RxEventBus.post(RemoveLikeRingtoneFeedEvent(feed.id, feed.counts?.likeCount, feed))
    }
}
