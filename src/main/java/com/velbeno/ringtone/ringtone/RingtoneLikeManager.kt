/*
 * Sends like and unlike requests for ringtones through one shared singleton and adds each
 * subscription to RxDisposables. The feed variants update the feed itself (liked flag and like
 * count) and post bus events with the new count. The id variants post events that carry only the
 * id. A successful like may also start a download when the praise_to_download preference is on;
 * DownloadCompleteAction then counts and reports that download.
 */
package com.velbeno.ringtone.ringtone

import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.util.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RingtoneLikeManager private constructor() {

    companion object {
        val instance = RingtoneLikeManager()
    }

    fun like(feed: RingtoneFeed) {
        RxDisposables.add(ApiManager.apiService.likeRingtone(feed.id)
                .subscribe(Consumer {
                    feed.isLiked = true
                    // If counts is null the assignment is skipped. Otherwise, for example, 12
                    // likes become 13, and 13 goes into the event.
                    feed.counts?.likeCount = feed.counts?.likeCount?.plus(1) ?: 0
                    RxEventBus.post(AddLikeRingtoneFeedEvent(feed.id, feed.counts?.likeCount, feed))
                    downloadIfPraised(feed)
                }, LikeErrorHandler(feed, Application.getAppContext()))
        )
    }

    /**
     * Nothing changes locally until the server answers; UnlikeConsumer then clears the flag and
     * lowers the count.
     */
    fun unlike(feed: RingtoneFeed) {
        RxDisposables.add(ApiManager.apiService.cancelLikeRingtone(feed.id)
                .subscribe(UnlikeConsumer(feed), UnlikeErrorHandler(feed, Application.getAppContext()))
        )
    }

    fun likeById(feedId: String) {
        RxDisposables.add(ApiManager.apiService.likeRingtone(feedId)
                .subscribe(LikeIdConsumer(feedId), LikeIdErrorHandler(feedId, Application.getAppContext()))
        )
    }

    fun unlikeById(feedId: String) {
        RxDisposables.add(ApiManager.apiService.cancelLikeRingtone(feedId)
                .subscribe(UnlikeIdConsumer(feedId), UnlikeIdErrorHandler(feedId, Application.getAppContext()))
        )
    }

    // When the switch is on, a liked ringtone that is not downloaded yet gets downloaded
    private fun downloadIfPraised(feed: RingtoneFeed) {
        if (PreferenceStore.getBoolean("praise_to_download")) {
            BizLogProxy.logEvent("LIKE_AND_DOWNLOAD")
            // Waits synchronously for the cache check so the download starts only for ringtones
            // that are not already stored.
            val cached = RingtoneDownloadManager.getInstance().checkCached(feed).blockingFirst()
            if (!cached) {
                RxDisposables.add(RingtoneDownloadManager.getInstance().download(feed)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxUtil.consumer(), RxUtil.consumer(), DownloadCompleteAction(feed))
                )
            }
        }
    }
}
