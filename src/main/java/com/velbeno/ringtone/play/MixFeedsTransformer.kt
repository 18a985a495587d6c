/*
 * Turns a mixed feed response into a PlayableListResponse. The conversion runs on the IO scheduler
 * and results arrive on the Android main thread. apply wraps toPlayableList in fromCallable for
 * each upstream response. toPlayableList copies pcursor and llsid, then keeps at most one entry
 * per feed item, chosen by a fixed priority.
 */
package com.velbeno.ringtone.play

import com.velbeno.ringtone.home.playlist.toPlayable
import com.velbeno.ringtone.response.MixFeedsResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MixFeedsTransformer : ObservableTransformer<MixFeedsResponse, PlayableListResponse<*>> {
    override fun apply(upstream: Observable<MixFeedsResponse>): ObservableSource<PlayableListResponse<*>> {
        // concatMap finishes converting one response before it starts the next, so pages keep
        // their upstream order. An exception thrown in toPlayableList reaches subscribers as
        // onError.
        return upstream.concatMap {
            Observable.fromCallable<PlayableListResponse<*>> {
                toPlayableList(it)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun toPlayableList(response: MixFeedsResponse): PlayableListResponse<*> {
        val playables: PlayableListResponse<Any> = PlayableListResponse()
        playables.pcursor = response.pcursor
        playables.llsid = response.llsid
        // Priority runs ringtoneFeed, then a musicSheet with non-empty samples, then bannerFeed,
        // then atlasFeed. An item with an empty-sample sheet and a banner adds the banner. An item
        // with none of these adds nothing.
        for (item in response.feeds) {
            val ringtoneFeed = item.ringtoneFeed
            if (ringtoneFeed != null) {
                playables.feeds.add(ringtoneFeed.toPlayable())
            } else {
                val musicSheet = item.musicSheet
                if (musicSheet != null && musicSheet.samples.isNotEmpty()) {
                    playables.feeds.add(musicSheet.toPlayable())
                } else {
                    val bannerFeed = item.bannerFeed
                    if (bannerFeed != null) {
                        // The banner is added unconverted, which is why the list is typed
                        // PlayableListResponse<Any>.
                        playables.feeds.add(bannerFeed)
                    } else {
                        val atlasFeed = item.atlasFeed
                        if (atlasFeed != null) {
                            playables.feeds.add(atlasFeed.toPlayable())
                        }
                    }
                }
            }
        }
        return playables
    }
}
