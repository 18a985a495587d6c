/*
 * Rx mapping function that unwraps a SingleFeedResponse to its feed; extractRingtone applies it
 * after ResponseMapper.
 */
package com.velbeno.ringtone.repository

import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.SingleFeedResponse
import io.reactivex.functions.Function

internal object SingleFeedMapper : Function<SingleFeedResponse, RingtoneFeed> {

    override fun apply(value: SingleFeedResponse): RingtoneFeed {
        return value.feed
    }
}
