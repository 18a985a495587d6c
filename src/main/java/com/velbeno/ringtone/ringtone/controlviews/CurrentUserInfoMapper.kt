/*
 * Turns a Unit signal into the current user's profile Observable by delegating to AccountManager's
 * getUserInfo, so a Unit stream can be chained into a profile lookup.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object CurrentUserInfoMapper: Function<Unit, Observable<UserProfileResponse>> {

    override fun apply(t: Unit): Observable<UserProfileResponse> {
        return AccountManager.getInstance().getUserInfo()
    }
}
