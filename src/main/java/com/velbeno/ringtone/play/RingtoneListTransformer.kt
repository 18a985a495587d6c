/*
 * Converts a ringtone-only list response into a PlayableListResponse of PlayableItem wrappers. It
 * follows the same scheduling as the mixed-feed transformer: the conversion runs on IO and results
 * are delivered on the main thread.
 */
package com.velbeno.ringtone.play

import com.kwai.app.component.music.PlayableItem
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.playlist.toPlayable
import com.velbeno.ringtone.response.RingtoneListResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RingtoneListTransformer :
    ObservableTransformer<RingtoneListResponse, PlayableListResponse<PlayableItem<out RingtoneFeed>>> {
    override fun apply(upstream: Observable<RingtoneListResponse>): ObservableSource<PlayableListResponse<PlayableItem<out RingtoneFeed>>> {
        // concatMap converts one response at a time, so output pages keep their upstream order.
        return upstream.concatMap {
            Observable.fromCallable {
                toPlayableList(it)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun toPlayableList(response: RingtoneListResponse): PlayableListResponse<PlayableItem<out RingtoneFeed>> {
        val playables: PlayableListResponse<PlayableItem<out RingtoneFeed>> = PlayableListResponse()
        playables.pcursor = response.pcursor
        playables.llsid = response.llsid
        // Replaces the default list with a new mutable one that holds one PlayableItem per feed,
        // in order and without filtering. An empty response gives an empty list.
        playables.feeds = response.feeds.map { it.toPlayable() }.toMutableList()
        return playables
    }
}
