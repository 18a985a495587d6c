/*
 * Unwraps a SingleFeedResponse to its RingtoneFeed, so an Rx map step passes on only the feed.
 */
package com.velbeno.ringtone.bridge

import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.SingleFeedResponse
import io.reactivex.functions.Function

internal object FeedResponseMapper : Function<SingleFeedResponse, RingtoneFeed> {

    override fun apply(t: SingleFeedResponse): RingtoneFeed {
        return t.feed
    }
}
