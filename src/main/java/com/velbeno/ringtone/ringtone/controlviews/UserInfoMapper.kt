/*
 * Maps a Unit signal to the current user's profile Observable from AccountManager's getUserInfo;
 * private to this file, unlike the internal CurrentUserInfoMapper.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

private object UserInfoMapper: Function<Unit, Observable<UserProfileResponse>> {

    override fun apply(t: Unit): Observable<UserProfileResponse> {
        return AccountManager.getInstance().getUserInfo()
    }
}
