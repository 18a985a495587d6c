/*
 * Extension functions on UserProfile that forward to FollowStatusManager, so a caller can start a
 * follow or unfollow, or attach or detach a status observer, straight from a profile.
 */
package com.velbeno.ringtone.user

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.UserProfile

fun UserProfile.doFollow(fragmentActivity: FragmentActivity, showToast: Boolean) {
    FollowStatusManager.follow(this, fragmentActivity, showToast)
}

fun UserProfile.doUnfollow(fragmentActivity: FragmentActivity) {
    FollowStatusManager.unfollow(this, fragmentActivity)
}

fun UserProfile.observerFollow(lifecycleOwner: LifecycleOwner, observer: Observer<FollowStatusManager.FollowStatus>) {
    FollowStatusManager.observeFollowStatus(this, lifecycleOwner, observer)
}

/**
 * Needs the same observer instance that was passed to observerFollow; it does nothing when the
 * user has no status entry yet.
 */
fun UserProfile.removeObserver(observer: Observer<FollowStatusManager.FollowStatus>) {
    FollowStatusManager.removeFollowObserver(this, observer)
}
