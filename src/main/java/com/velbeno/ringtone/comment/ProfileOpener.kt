package com.velbeno.ringtone.comment

import android.support.v4.app.FragmentActivity
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.UserProfileFragment

/** Opens the profile page of a comment's user, known only by id, over the current activity. */
fun UserProfileFragment.Companion.showProfileOf(userId: String) {
    val activity = Application.getAppContext().activityStackMonitor.currentActivity as? FragmentActivity ?: return
    UserProfileFragment().apply {
        FragmentArgs.of(this).setArgument("user", UserProfile().apply { this.userId = userId })
    }.show(activity)
}

fun UserProfileFragment.Companion.openProfile(userId: String) = showProfileOf(userId)
