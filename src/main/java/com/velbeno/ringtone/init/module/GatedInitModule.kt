/*
 * Registers ActivityTracker's lifecycle callbacks on the application, but only when
 * SystemUtil.isSupported() is true and an Application was passed.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.lifecycle.InitModule
import com.velbeno.ringtone.analytics.ActivityTracker
import com.velbeno.utility.SystemUtil

class GatedInitModule : InitModule() {

    override fun onCreate(app: Application?) {
        super.onCreate(app)

        if (SystemUtil.isSupported() &&  app != null) {
            ActivityTracker.registerLifecycleCallbacks(app)
        }
    }

}
