/*
 * Runs the ringtone search for one search word as a cursor-paged list and logs the outcome of the
 * first page.
 */
package com.velbeno.ringtone.search.controlviews.model

import android.os.Bundle
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.play.RingtoneListTransformer
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class SearchMusicListControlViewModel (var searchWord: String) : PlayableFeedsListControlViewModel() {

    override fun createRequest(): Observable<out CursorResponse<Any>> {
        // The first page sends a null cursor. Later pages pass the cursor of the last response,
        // asking for 100 items per page.
        val lastResponse = if (!isFirstPage() && this.lastResponse != null) this.lastResponse else null
        val observable = `ApiServiceManager`.apiService
                .searchRingtones(searchWord, lastResponse?.cursor, 100)
                .map(ModelUnwrapper())
                .compose(RingtoneListTransformer())
        // Both log calls fire only for the first page. The word passes through Utf8Sanitizer, and
        // the completion event records the feed count as resultCount.
        return observable.doOnError(Consumer { throwable ->
            if (isFirstPage()) {
                BizLogProxy.logErrorWithParams("MUSIC_SEARCH_ERROR", Bundle().apply {
                    putString("searchWord", Utf8Sanitizer.toSafeUtf8(searchWord))
                }, throwable)
            }
        }).doOnNext(Consumer { playableListResponse ->
            if (isFirstPage()) {
                BizLogProxy.logEventWithParams("MUSIC_SEARCH_COMPLETE", Bundle().apply {
                    putString("searchWord", Utf8Sanitizer.toSafeUtf8(searchWord))
                    putString("resultCount", (playableListResponse.feeds).size.toString())
                })
            }
        })
    }

    fun refreshResults() {
        // Posts a new empty list instead of clearing the current one, so the list object that
        // observers already hold stays unchanged; postValue also works off the main thread.
        val list = ArrayList(dataSource.value)
        list.clear()
        dataSource.postValue(list)
    }
}
