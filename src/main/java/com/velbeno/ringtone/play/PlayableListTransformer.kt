/*
 * Turns each ringtone list response into a playable list response. It copies the paging cursor and
 * llsid and converts every feed into a playable item. Each response is mapped inside its own
 * deferred Observable, and concatMap joins the results. The work is subscribed on the io scheduler
 * and the results are delivered on the Android main thread.
 */
package com.velbeno.ringtone.play

import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.playlist.toPlayableItem
import com.velbeno.ringtone.response.RingtoneListResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class PlayableListTransformer: ObservableTransformer<RingtoneListResponse, StablePlayableListResponse<RingtoneFeed>> {
    override fun apply(upstream: Observable<RingtoneListResponse>): ObservableSource<StablePlayableListResponse<RingtoneFeed>> {
        // concatMap waits for each inner Observable to complete before it subscribes to the next
        // one, so output order matches input order; subscribeOn(io) makes the callable below run
        // off the main thread.
        return upstream
            .concatMap(ResponseMapper())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    class ResponseMapper: Function<RingtoneListResponse, Observable<StablePlayableListResponse<RingtoneFeed>>> {
        override fun apply(response: RingtoneListResponse): Observable<StablePlayableListResponse<RingtoneFeed>> {
            // fromCallable defers building the result until subscription, so the conversion runs
            // on the subscribing scheduler rather than when apply is called.
            return Observable.fromCallable {
                val data = StablePlayableListResponse<RingtoneFeed>()
                data.pcursor = response.pcursor
                data.llsid = response.llsid
                // Keeps the order and count of feeds; an empty feed list yields an empty list.
                data.feeds = response.feeds.map { it.toPlayableItem() }
                return@fromCallable data
            }
        }
    }
}
