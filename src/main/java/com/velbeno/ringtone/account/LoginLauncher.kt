package com.velbeno.ringtone.account

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.router.LoginAppEntry

/**
 * Opens the login page over an activity.
 */
class LoginLauncher {
    fun launch(activity: FragmentActivity) {
        LoginAppEntry().openLoginFragment(activity, null)
    }
}
