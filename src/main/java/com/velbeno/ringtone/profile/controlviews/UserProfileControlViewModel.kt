/*
 * Loads one user's profile by id. fetchProfile requests it from the API and posts the result into
 * data. An observer registered in init then recomputes followingState from every posted value.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.controlviews.SingleDataControlViewModel
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.UserProfileResponse
import io.reactivex.Observable

open class UserProfileControlViewModel(var userId: String): SingleDataControlViewModel<UserProfileResponse>() {

    val followingState = BooleanLiveData(false)
    /** The loaded profile under the name the header views read. */
    val profileResponse get() = data

    init {
        // True when the loaded profile belongs to the signed-in user
        data.observeForever {
            // postValue delivers on the main thread, so this runs there after each fetch, and each
            // later value overwrites the flag.
            followingState.value = AccountManager.getInstance().userId == it!!.userProfile.userId
        }
    }

    fun createRequest(): Observable<UserProfileResponse> {
        return fetchProfile()
    }

    /**
     * Open so that a subclass can swap the source; createRequest only delegates here, and each
     * emitted item is posted as a side effect.
     */
    open fun fetchProfile(): Observable<UserProfileResponse> {
        return ApiManager.apiService
                .getUserProfile(userId)
                .map(ResponseFunction())
                .doOnNext { data.postValue(it) }
    }

}
