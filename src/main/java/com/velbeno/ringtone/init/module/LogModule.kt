/*
 * Registers ActivityTracker with the application, but only in debug builds and only when a
 * non-null Application is passed.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.velbeno.ringtone.log.ActivityTracker
import com.velbeno.utility.DebugUtil

class LogModule : com.kwai.app.lifecycle.ApplicationModule() {
    override fun onApplicationCreate(application: Application?) {
        super.onApplicationCreate(application)
        if (DebugUtil.isDebug() && application != null) {
            ActivityTracker.register(application)
        }
    }
}
