/*
 * Applies a confirmed unlike to a feed: clears its flag, sets its registry state to false if an
 * entry exists, and posts RemoveLikeRingtoneFeedEvent. Unlike the like path, it starts no
 * download.
 */
package com.velbeno.ringtone.ringtone

import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.musicsheet.RemoveLikeRingtoneFeedEvent
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * Marks [feed] as not liked once the unlike request succeeds.
 */

internal class UnlikeSuccessConsumer<T>(private val registry: LikeStateRegistry,
                                        private val feed: RingtoneFeed) : Consumer<Any> {
    /**
     * The emitted response itself is ignored.
     */
    override fun accept(o: Any) {
        feed.isLiked = false
        val likeStatePreviousValueLiveData = registry.feedLikeStates[feed]
        likeStatePreviousValueLiveData?.value = false
        EventBus.getDefault().post(RemoveLikeRingtoneFeedEvent(feed))
    }
}
