/*
 * Keeps each feed's like state in a map of observable values and supplies the RxJava callbacks
 * that apply like and unlike results to a feed. Callers register a feed with ensurePooled first;
 * if they skip it, the callbacks still update the feed itself but not the observable value.
 * Success callbacks set isLiked and push the same value to observers. Error callbacks set the
 * opposite state and adjust likeCount by one. A successful like can also start a download, and the
 * completed download bumps downloadCount, posts an event and reports the download.
 */
package com.velbeno.ringtone.ringtone

import android.content.Context
import com.velbeno.ringtone.PreferenceHelper as AnalyticsClient
import com.kwai.app.common.utils.ChangeTrackingLiveData
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.utils.DefaultErrorHandler
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.WeakHashMap

class FeedPraiseManager private constructor() {

    companion object {
        val instance = FeedPraiseManager()

        fun praiseAndDownload(feed: RingtoneFeed) {
            // Only downloads when the preference flag is set and the feed has no cached copy.
            if (AnalyticsClient.getInstance().getBoolean("praise_to_download")) {
                // blockingFirst blocks whichever thread runs the success callback until the cache
                // check emits its first value.
                if (!RingtoneDownloadManager.getInstance().checkCached(feed)
                        .blockingFirst()
                ) {
                    // Results are delivered on the main thread, and on completion
                    // DownloadCompleteAction runs.
                    RingtoneDownloadManager.getInstance().download(feed)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DefaultErrorHandler.create(), DefaultErrorHandler.create(),
                            DownloadCompleteAction(feed))
                }
            }
        }
    }

    /**
     * Weak keys let an entry go once its feed is no longer strongly referenced elsewhere, and
     * lookups rely on RingtoneFeed's equals and hashCode.
     */
    val pooling = WeakHashMap<RingtoneFeed, ChangeTrackingLiveData<Boolean>>()

    /**
     * An existing entry is kept so current observers are not orphaned, and a new entry always
     * starts false whatever feed.isLiked holds.
     */
    fun ensurePooled(feed: RingtoneFeed) {
        val pooled = pooling[feed]
        if (pooled == null) {
            pooling[feed] = ChangeTrackingLiveData(false)
        }
    }

    class PraiseSuccessConsumer<T>(private val manager: FeedPraiseManager,
                                   private val feed: RingtoneFeed) : Consumer<T> {
        override fun accept(t: T) {
            feed.isLiked = true
            manager.pooling[feed]?.value = true

            praiseAndDownload(feed)
        }
    }

    class UnpraiseSuccessConsumer<T>(private val manager: FeedPraiseManager,
                                     private val feed: RingtoneFeed) : Consumer<T> {
        override fun accept(t: T) {
            feed.isLiked = false
            manager.pooling[feed]?.value = false
        }
    }

    class UnpraiseErrorHandler(private val manager: FeedPraiseManager,
                               private val feed: RingtoneFeed, context: Context) :
        ErrorConsumer(context) {
        override fun handleError(throwable: Throwable) {
            super.handleError(throwable)
            feed.isLiked = true
            manager.pooling[feed]?.value = true
            // Sets the feed back to liked and adds one to likeCount, so a failed unlike leaves the
            // count one higher than before this handler ran.
            feed.counts?.run { likeCount++ }
        }
    }

    class PraiseErrorHandler(private val manager: FeedPraiseManager,
                             private val feed: RingtoneFeed, context: Context) :
        ErrorConsumer(context) {
        override fun handleError(throwable: Throwable) {
            super.handleError(throwable)
            feed.isLiked = false
            manager.pooling[feed]?.value = false
            // Mirror of UnpraiseErrorHandler: a failed like ends as not liked with likeCount
            // lowered by one.
            feed.counts?.run { likeCount-- }
        }
    }

    class DownloadCompleteAction(private val feed: RingtoneFeed) : Action {
        override fun run() {
            // A feed without counts skips the increment but still posts the event and reports.
            feed.counts?.apply {
                downloadCount += 1
            }
            EventBus.getDefault().post(RingtoneEvent(feed, RingtoneOp.DOWNLOAD_COMPLETE))
            feed.reportDownload()
        }
    }
}
