/*
 * RxJava function from an AccountManager to the Observable its getUserInfo call returns; one
 * stateless instance is shared.
 */
package com.velbeno.ringtone.home.controlviews.my

import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class UserInfoMapper : Function<AccountManager, Observable<UserProfileResponse>> {

    companion object {

        @JvmField
        val instance = UserInfoMapper()
    }

    /**
     * The observable is returned as is, so its emissions and errors come from getUserInfo.
     */
    @Throws(Exception::class)
    override fun apply(accountManager: AccountManager): Observable<UserProfileResponse> =
            accountManager.getUserInfo()
}
