/*
 * Keeps one observable comment count per feed, created lazily from the feed's counts. Incrementing
 * updates the feed's own counter first and then posts the new value to observers.
 */
package com.velbeno.ringtone.ringtone

import com.kwai.app.common.utils.ObservableValue
import com.velbeno.ringtone.entity.RingtoneFeed
import java.util.WeakHashMap

object FeedCommentCounter {

    // 每个 feed 对应一个可观察的评论数
    @JvmField
    val feedCountCache = WeakHashMap<RingtoneFeed, ObservableValue<Long>>()

    @JvmStatic
    fun incrementCommentCount(feed: RingtoneFeed) {
        trackFeedCount(feed)
        feed.counts?.run { commentCount++ }
        // Both this line and trackFeedCount dereference counts with !!, so a feed without counts
        // throws here.
        feedCountCache[feed]!!.postValue(feed.counts!!.commentCount)
    }

    @JvmStatic
    fun trackFeedCount(feed: RingtoneFeed) {
        if (feedCountCache[feed] == null) {
            feedCountCache[feed] = ObservableValue(feed.counts!!.commentCount)
        }
    }
}
