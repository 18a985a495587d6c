/*
 * Sends like and unlike requests for ringtone feeds and reports each outcome as add-like or
 * remove-like RxBus events. Handlers for feed objects also change isLiked and the like count. On
 * failure they restore the flag and post the opposite event so listeners can undo their state. A
 * like success may start a download, and a completed download bumps the download count, posts
 * DOWNLOAD_COMPLETE and plays the feed.
 */
package com.velbeno.ringtone.ringtone

import android.content.Context
import com.velbeno.ringtone.PreferenceHelper as FeatureSwitch
import com.kwai.common.rx.utils.track
import com.velbeno.app.common.DefaultErrorConsumer
import com.velbeno.gifshow.rxbus.RxBus
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RingtoneFeedOpEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.rx.RxErrorActions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * 用户对铃声的操作 如点赞等
 */
class RingtoneFeedActions private constructor() {
    companion object {
        @JvmStatic
        val instance = RingtoneFeedActions()

        @JvmStatic
        fun downloadIfNeeded(feed: RingtoneFeed) {
            // The switch is checked first, so the cache is queried only when it is on.
            // blockingFirst blocks the calling thread until the cache check emits.
            if (FeatureSwitch.getInstance().isEnabled("praise_to_download") &&
                !RingtoneDownloadManager.getDownloadManager().checkCached(feed).blockingFirst()
            ) {
                // Emitted items and errors are both ignored. Only completion matters, and it is
                // handled on the main thread.
                RingtoneDownloadManager.getDownloadManager()
                    .download(feed)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        RxErrorActions.ignoreError(),
                        RxErrorActions.ignoreError(),
                        DownloadCompleteAction(feed)
                    )
                    .track()
            }
        }

        @JvmStatic
        fun unlikeFeed(feed: RingtoneFeed) {
            ApiManager.apiService.cancelLikeRingtone(feed.id)
                .subscribe(Consumer<Any> {
                    // On success the flag clears and the count drops by one, for example from 5 to
                    // 4, and the event carries that value. With no counts, the event carries null.
                    feed.isLiked = false
                    feed.counts?.apply { likeCount-- }
                    RxBus.post(
                        RemoveLikeRingtoneFeedEvent(
                            feed.id,
                            feed.counts?.likeCount,
                            feed
                        )
                    )
                }, object : DefaultErrorConsumer(Application.getAppContext()) {
                    // The success block never ran, so the count is unchanged. Restoring isLiked to
                    // true and posting add-like lets listeners return to the liked state.
                    override fun handleError(throwable: Throwable) {
                        super.handleError(throwable)
                        feed.isLiked = true
                        RxBus.post(
                            AddLikeRingtoneFeedEvent(
                                feed.id,
                                feed.counts?.likeCount,
                                feed
                            )
                        )
                    }
                })
                .track()
        }

        @JvmStatic
        fun likeFeedById(feedId: String) {
            ApiManager.apiService.likeRingtone(feedId)
                .subscribe(Consumer<Any> {
                    RxBus.post(AddLikeRingtoneFeedEvent(feedId, null, null))
                }, object : DefaultErrorConsumer(Application.getAppContext()) {
                    override fun handleError(throwable: Throwable) {
                        super.handleError(throwable)
                        RxBus.post(RemoveLikeRingtoneFeedEvent(feedId, null, null))
                    }
                })
                .track()
        }

        @JvmStatic
        fun unlikeFeedById(feedId: String) {
            ApiManager.apiService.cancelLikeRingtone(feedId)
                .subscribe(Consumer<Any> {
                    RxBus.post(RemoveLikeRingtoneFeedEvent(feedId, null, null))
                }, object : DefaultErrorConsumer(Application.getAppContext()) {
                    override fun handleError(throwable: Throwable) {
                        super.handleError(throwable)
                        RxBus.post(AddLikeRingtoneFeedEvent(feedId, null, null))
                    }
                })
                .track()
        }
    }

    /**
     * This is a success consumer that marks the feed liked and raises its count by one, for
     * example from 4 to 5. It posts that value and then may start a download.
     */
    private class LikeSuccessHandler<T : Any> internal constructor(
        val actions: RingtoneFeedActions,
        val feed: RingtoneFeed
    ) : Consumer<T> {

        override fun accept(t: T) {
            feed.isLiked = true
            feed.counts?.apply { likeCount++ }
            RxBus.post(
                AddLikeRingtoneFeedEvent(
                    feed.id,
                    feed.counts?.likeCount,
                    feed
                )
            )
            downloadIfNeeded(feed)
        }
    }

    /**
     * This is an error consumer that, after the default error handling, marks the feed unliked. It
     * posts remove-like with the count as it stands, since the count is not changed here.
     */
    class RemoveLikeErrorHandler internal constructor(
        private val feed: RingtoneFeed,
        context: Context
    ) : DefaultErrorConsumer(context) {

        override fun handleError(throwable: Throwable) {
            super.handleError(throwable)
            feed.isLiked = false
            RxBus.post(RemoveLikeRingtoneFeedEvent(feed.id, feed.counts?.likeCount, feed))
        }
    }

    internal class DownloadCompleteAction constructor(val feed: RingtoneFeed) : Action {

        /**
         * This runs only when the download stream completes. The count is raised before the event
         * is posted, so listeners reading the feed see the new total.
         */
        override fun run() {
            feed.counts?.apply { downloadCount++ }
            RxBus.post(RingtoneFeedOpEvent(feed, RingtoneOp.DOWNLOAD_COMPLETE))
            RingtonePlaybackActions.play(feed)
        }
    }
}
