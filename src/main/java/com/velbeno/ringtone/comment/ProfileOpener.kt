package com.velbeno.ringtone.comment

import android.support.v4.app.FragmentActivity
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.UserProfileFragment

/** Opens the profile page of a comment's user, known only by id, over the current activity. */
fun showProfileOf(userId: String) {
    val activity = Application.getAppContext().activityStackMonitor.currentActivity as? FragmentActivity ?: return
    val profile = UserProfile()
    profile.userId = userId
    UserProfileFragment().apply {
        FragmentArgs.of(this).setArgument("user", profile)
    }.show(activity)
}
