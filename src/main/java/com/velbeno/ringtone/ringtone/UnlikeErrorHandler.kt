package com.velbeno.ringtone.ringtone

import android.content.Context
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.ringtone.entity.RingtoneFeed

class UnlikeErrorHandler (private val feed: RingtoneFeed, context: Context, private val registry: LikeStateRegistry? = null): ErrorConsumer(context) {
    override fun handleError(throwable: Throwable) {
        super.handleError(throwable)
        // The failed unlike restores the flag. The feed extension passes its registry because it
        // lowered the count and the live state before the request, so those are put back too.
        feed.isLiked = true
        registry?.let {
            feed.counts?.apply { likeCount += 1 }
            it.feedLikeStates[feed]?.value = true
        }
        RxEventBus.post(AddLikeRingtoneFeedEvent(feed.id, feed.counts?.likeCount, feed))
    }
}
