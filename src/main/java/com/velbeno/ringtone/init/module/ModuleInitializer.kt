package com.velbeno.ringtone.init.module

import android.app.Activity

/** Startup work that waits for the user's permission grant. */
object ModuleInitializer {
    /** Device ids need the phone permission: read them again once it is granted. */
    @JvmStatic
    fun initAfterPermission(activity: Activity) {
        DeviceInfoModule().onCreate(activity.application)
    }
}
