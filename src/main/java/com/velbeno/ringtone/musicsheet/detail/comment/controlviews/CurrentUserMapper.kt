/*
 * Maps any Unit input to the account manager's current user response, throwing
 * NullPointerException when none is held.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import io.reactivex.functions.Function

object CurrentUserMapper : Function<Unit, UserProfileResponse> {
    override fun apply(t: Unit): UserProfileResponse {
        return AccountManager.getInstance().userResponse!!
    }
}
