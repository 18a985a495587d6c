/*
 * Row view model that wraps one UserProfile and also exposes it directly as userProfile.
 */
package com.velbeno.ringtone.profile.controlviews

import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.UserProfile

open class UserFollowItemControlViewModel(val userProfile: UserProfile): SimpleItemViewModel<UserProfile>(userProfile) {

}
