/*
 * Pages through the ringtone feeds a user posted, thirty per request. When no profile was given it
 * uses the signed-in user instead. Responses go through ResponseFunction and
 * RingtoneListTransformer before the list sees them.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.play.RingtoneListTransformer
import com.kwai.common.rx.utils.emitAfter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ProfileFeedsListControlViewModel(private val user: UserProfile?) : PlayableFeedsListControlViewModel() {

    override fun createRequest(): Observable<out CursorResponse<Any>> {
        val userId = user?.userId ?: AccountManager.getInstance().userId
        // The first page always starts with a null cursor; later pages reuse the cursor of the
        // last response.
        val cursor = if (!isFirstPage() && lastResponse != null) lastResponse?.cursor else null
        var observable = ApiManager.apiService
                .getUserFeedProfile(userId, cursor, 30)
                .map(ResponseFunction())
                .compose(RingtoneListTransformer())

        // Only the first page passes through emitAfter(500L) and is switched to the main thread;
        // later pages keep the scheduler of the call chain.
        if (isFirstPage()) {
            observable = observable.emitAfter(500L)
                    .observeOn(AndroidSchedulers.mainThread())
        }

        return observable
    }

}
