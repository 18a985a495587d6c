/*
 * Rx function that turns a UserProfileResponse into a one-item Observable of its userProfile.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.entity.UserProfileResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object UserProfileMapper : Function<Any, Observable<UserProfile>> {
    override fun apply(t: Any): Observable<UserProfile> {
        // The cast throws ClassCastException for any input that is not a UserProfileResponse.
        return Observable.just((t as UserProfileResponse).userProfile)
    }
}
