/*
 * Keeps one observable comment count per RingtoneFeed, so every observer of the same feed object
 * sees the same changes. Each public call first creates the holder from feed.counts.commentCount
 * if none exists. Only then does it update the feed's own count and post the new value.
 */
package com.velbeno.ringtone.ringtone

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.BooleanLiveData
import com.velbeno.ringtone.entity.RingtoneFeed
import java.util.WeakHashMap

object RingtoneCommentCounter {
    fun observeCommentCount(feed: RingtoneFeed, lifecycleOwner: LifecycleOwner, observer: Observer<Long>) {
        ensureCounter(feed)
        counters[feed]!!.observe(lifecycleOwner, observer)
    }

    fun incrementCommentCount(feed: RingtoneFeed) {
        ensureCounter(feed)
        feed.counts?.apply {
            commentCount++
        }
        // postValue delivers on the main thread later, so observers see the new count after this
        // call returns.
        counters[feed]!!.postValue(feed.counts.commentCount)
    }

    fun decrementCommentCount(feed: RingtoneFeed) {
        ensureCounter(feed)
        feed.counts?.apply {
            commentCount--
        }
        counters[feed]!!.postValue(feed.counts.commentCount)
    }

    private fun ensureCounter(feed: RingtoneFeed) {
        if (counters[feed] == null) {
            counters[feed] = BooleanLiveData(feed.counts.commentCount)
        }
    }

    /**
     * With weak keys, an entry can disappear once its feed is no longer referenced elsewhere; the
     * next call then rebuilds it from the feed's current count.
     */
    private val counters = WeakHashMap<RingtoneFeed, BooleanLiveData<Long>>()
}
