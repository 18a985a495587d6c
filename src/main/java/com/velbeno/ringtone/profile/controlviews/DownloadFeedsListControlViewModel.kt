/*
 * Loads the downloaded feeds from the local ringtone cache rather than the API. PlayableListMapper
 * wraps the list in a response, which then passes through emitAfter(500L) and is delivered on the
 * main thread.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.common.rx.utils.emitAfter
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.ringtone.atlas.RingtoneCache
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class DownloadFeedsListControlViewModel : PlayableFeedsListControlViewModel() {


    /**
     * No cursor or page size is passed, so every request asks the cache for the same full list.
     */
    override fun createRequest(): Observable<out CursorResponse<Any>> {
        return RingtoneCache.instance.loadDownloadedFeeds()
                .map (PlayableListMapper)
                .emitAfter(500L)
                .observeOn(AndroidSchedulers.mainThread())
    }


}
