/*
 * Keeps one comment counter per ringtone feed. Each counter is seeded from the feed's own count
 * and bumped whenever a comment is added.
 */
package com.velbeno.ringtone.ringtone

import com.kwai.app.common.utils.PreviousValueLiveData
import com.velbeno.ringtone.entity.RingtoneFeed
import java.util.WeakHashMap

object CommentCountTracker {
    /**
     * Comment count live data per feed.
     */
    private val commentCounts = WeakHashMap<RingtoneFeed, PreviousValueLiveData<Long>>()


    /**
     * Both methods lock the tracker object, so the nested call from incrementCommentCount
     * re-enters the same lock.
     */
    @Synchronized
    fun ensureCommentCounter(ringtoneFeed: RingtoneFeed) {
        // Only the first call for a feed seeds its counter; later calls keep that counter even if
        // counts has changed since.
        if (commentCounts[ringtoneFeed] == null) {
            commentCounts[ringtoneFeed] = PreviousValueLiveData(ringtoneFeed.counts!!.commentCount)
        }
    }

    @Synchronized
    fun incrementCommentCount(ringtoneFeed: RingtoneFeed) {
        // Runs first so the map entry read with !! below exists. Example: commentCount 3 becomes 4
        // and 4 is posted. counts must be non-null.
        ensureCommentCounter(ringtoneFeed)
        ringtoneFeed.counts?.commentCount = ringtoneFeed.counts?.commentCount?.plus(1)!!
        commentCounts[ringtoneFeed]!!.postValue(ringtoneFeed.counts!!.commentCount)
    }

}
