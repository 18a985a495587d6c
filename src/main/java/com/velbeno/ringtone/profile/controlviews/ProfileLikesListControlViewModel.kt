/*
 * Pages through the feeds a user liked, thirty per request. It uses the given id or, when that is
 * null, the signed-in user's id. It follows the same steps as the profile feeds list, with
 * getLikedFeeds as the source.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.play.RingtoneListTransformer
import com.kwai.common.rx.utils.emitAfter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ProfileLikesListControlViewModel(private val userId: String?) : PlayableFeedsListControlViewModel() {

    override fun createRequest(): Observable<out CursorResponse<Any>> {
        // The local shadows the constructor property, but on the right side userId still refers to
        // the property.
        val userId = userId ?: AccountManager.getInstance().userId
        // Later pages continue from the last response's cursor; the first page sends null.
        val cursor = if (!isFirstPage() && lastResponse != null) lastResponse?.cursor else null
        var observable = ApiManager.apiService
                .getLikedFeeds(userId, cursor, 30)
                .map(ResponseFunction())
                .compose(RingtoneListTransformer())

        // Only the first page goes through emitAfter(500L) and onto the main thread.
        if (isFirstPage()) {
            observable = observable.emitAfter(500L)
                    .observeOn(AndroidSchedulers.mainThread())
        }

        return observable
    }

}
