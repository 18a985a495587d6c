package com.velbeno.ringtone.util

import android.content.Context
import com.velbeno.ringtone.router.LoginAppEntry

/**
 * Opens the login page over the app's top activity (nothing when no activity is shown).
 */
fun openLogin(context: Context) {
    LoginAppEntry().openLoginFragment(null, null)
}
