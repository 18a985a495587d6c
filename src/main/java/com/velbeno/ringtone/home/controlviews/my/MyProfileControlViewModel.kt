/*
 * Profile view model for the signed-in user, built on UserProfileControlViewModel with the
 * account's userId at construction time. refreshProfile first refreshes the account's user info
 * and then reads it through ProfileUserMapper. fetchProfile reads the stored info directly. Both
 * move to the main thread before storing the response in data and taking its userId.
 */
package com.velbeno.ringtone.home.controlviews.my

import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.profile.controlviews.UserProfileControlViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class MyProfileControlViewModel :
    UserProfileControlViewModel(AccountManager.INSTANCE.userId) {

    /** Counts the v1 function items show: downloaded ringtones and local ringtones. */
    var followingCount: Long = 0
    var followerCount: Long = 0

    /**
     * Maps each refresh emission to a new getUserInfo call, so the read always comes after the
     * refresh. concatMap runs these reads one at a time and in order.
     */
    object ProfileUserMapper :
        Function<AccountManager, Observable<UserProfileResponse>> {
        override fun apply(accountManager: AccountManager): Observable<UserProfileResponse> {
            return accountManager.getUserInfo()
        }
    }

    fun refreshProfile(): Observable<UserProfileResponse> {
        return AccountManager.INSTANCE.refreshUserInfo()
            .concatMap(ProfileUserMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Replaces the construction-time id with the one from the response.
                userId = it.userProfile.userId
                data.value = it
            }
    }

    override fun fetchProfile(): Observable<UserProfileResponse> {
        return AccountManager.INSTANCE.getUserInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                userId = it.userProfile.userId
                data.value = it
            }
    }
}
