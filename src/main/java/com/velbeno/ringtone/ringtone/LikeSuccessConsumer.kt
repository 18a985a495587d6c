/*
 * Applies a confirmed like to a feed: sets its flag, updates its registry state if one exists,
 * posts AddLikeRingtoneFeedEvent and may start a download.
 */
package com.velbeno.ringtone.ringtone

import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.musicsheet.AddLikeRingtoneFeedEvent
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * Marks [feed] as liked once the like request succeeds.
 */
internal class LikeSuccessConsumer<T>(private val registry: LikeStateRegistry,
                                      private val feed: RingtoneFeed) : Consumer<Any> {
    override fun accept(o: Any) {
        feed.isLiked = true
        val likeStatePreviousValueLiveData = registry.feedLikeStates[feed]
        // A feed without an entry gets none here; ensureLikeState is what creates entries.
        likeStatePreviousValueLiveData?.value = true
        EventBus.getDefault().post(AddLikeRingtoneFeedEvent(feed))

        LikeStateRegistry.downloadIfPraised(feed)
    }

}
